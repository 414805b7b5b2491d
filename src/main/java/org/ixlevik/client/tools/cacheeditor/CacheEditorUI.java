/*
 * Builds and runs a Swing window for browsing and editing one cache store at a time. The index
 * list on the left chooses the store, the table lists that store's entries, and the action buttons
 * export, unpack, import or pack entries through CacheEditorService. Dialogs and component reads
 * happen on the event thread. Each cache operation is handed to runWorker, which runs it on a
 * SwingWorker thread and reports failures to the log and to a dialog. Operations that change the
 * cache post refreshCurrentTab back to the event thread so the table is listed again, and a
 * listing that finishes after the selection has moved is dropped.
 */
package org.ixlevik.client.tools.cacheeditor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableRowSorter;

import org.ixlevik.client.Client;
import org.ixlevik.client.Signlink;

/**
 * Swing editor for the Athens cache.
 */
public final class CacheEditorUI extends JFrame {

	/**
	 * The one open window reused by open; it is replaced only after the old frame has been
	 * disposed.
	 */
	private static CacheEditorUI instance;

	/**
	 * Does all cache reads and writes; it is given appendLog so that its messages land in the log
	 * area.
	 */
	private final CacheEditorService service;
	private final JLabel cachePathLabel;
	private final JList<CacheIndex> indexList;
	private final JTextField filterField;
	private final JCheckBox gunzipCheck;
	private final JTextArea logArea;
	private final EntryTableModel tableModel;
	private final JTable table;
	/**
	 * Kept in a field so applyFilter can swap row filters. Its view order differs from the model
	 * order, so row indexes taken from the table must be converted before calling getEntry.
	 */
	private final TableRowSorter<EntryTableModel> sorter;
	/**
	 * These four buttons are enabled only for the index kind they apply to; see
	 * updateActionButtons.
	 */
	private final JButton packArchiveButton;
	private final JButton unpackArchiveButton;
	private final JButton importSpriteButton;
	private final JButton exportSpriteButton;

	private CacheEditorUI(Client client) {
		super("Athens Cache Editor");
		this.service = CacheEditorService.forClient(client, this::appendLog);

		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setPreferredSize(new Dimension(960, 640));
		setLayout(new BorderLayout(8, 8));

		cachePathLabel = new JLabel("Cache: " + Signlink.getCacheDirectory());
		JPanel top = new JPanel(new BorderLayout(8, 0));
		top.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
		top.add(cachePathLabel, BorderLayout.CENTER);
		JButton refreshButton = new JButton("Refresh");
		refreshButton.addActionListener(e -> refreshCurrentTab());
		top.add(refreshButton, BorderLayout.EAST);
		add(top, BorderLayout.NORTH);

		indexList = new JList<>(CacheIndex.values());
		indexList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Selects the second constant, MODELS, before the listener below is added, so no listing
		// starts until the refresh at the end of the constructor.
		indexList.setSelectedIndex(1);
		indexList.setFixedCellWidth(110);
		indexList.addListSelectionListener(e -> {
			// Ignores intermediate events while the selection is still changing, so one click
			// starts one listing.
			if (!e.getValueIsAdjusting()) {
				refreshCurrentTab();
			}
		});

		tableModel = new EntryTableModel();
		table = new JTable(tableModel);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// The sorter made here is replaced two lines later by an explicit sorter held in a field,
		// which applyFilter needs to reach.
		table.setAutoCreateRowSorter(true);
		sorter = new TableRowSorter<>(tableModel);
		table.setRowSorter(sorter);

		filterField = new JTextField();
		// Every insert or delete in the filter text reapplies the filter at once.
		filterField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				applyFilter();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				applyFilter();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				applyFilter();
			}
		});

		JPanel center = new JPanel(new BorderLayout(4, 4));
		center.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 8));
		JPanel filterRow = new JPanel(new BorderLayout(4, 0));
		filterRow.add(new JLabel("Filter:"), BorderLayout.WEST);
		filterRow.add(filterField, BorderLayout.CENTER);
		// Read only when an unpack or export starts; it has no effect on archive containers or
		// sprites.
		gunzipCheck = new JCheckBox("Gunzip on unpack/export (.dat)", false);
		filterRow.add(gunzipCheck, BorderLayout.EAST);
		center.add(filterRow, BorderLayout.NORTH);

		JScrollPane indexScroll = new JScrollPane(indexList);
		indexScroll.setPreferredSize(new Dimension(130, 0));
		center.add(indexScroll, BorderLayout.WEST);
		center.add(new JScrollPane(table), BorderLayout.CENTER);
		add(center, BorderLayout.CENTER);

		JPanel actions = new JPanel(new GridLayout(0, 1, 4, 4));
		actions.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 8));
		JButton packFolder = button("Pack folder…", this::packFolder);
		JButton unpackAll = button("Unpack all…", this::unpackAll);
		JButton importFile = button("Import file…", this::importFile);
		JButton exportSelected = button("Export selected…", this::exportSelected);
		packArchiveButton = button("Pack archive…", this::packArchive);
		unpackArchiveButton = button("Unpack archive…", this::unpackArchive);
		importSpriteButton = button("Import PNG…", this::importSprite);
		exportSpriteButton = button("Export PNG…", this::exportSprite);
		actions.add(packFolder);
		actions.add(unpackAll);
		actions.add(importFile);
		actions.add(exportSelected);
		actions.add(packArchiveButton);
		actions.add(unpackArchiveButton);
		actions.add(importSpriteButton);
		actions.add(exportSpriteButton);
		center.add(actions, BorderLayout.EAST);

		logArea = new JTextArea(8, 40);
		logArea.setEditable(false);
		logArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		JPanel bottom = new JPanel(new BorderLayout());
		bottom.setBorder(BorderFactory.createEmptyBorder(0, 8, 8, 8));
		bottom.add(new JLabel("Log"), BorderLayout.NORTH);
		bottom.add(new JScrollPane(logArea), BorderLayout.CENTER);
		add(bottom, BorderLayout.SOUTH);

		// Layout is settled before the buttons are set and the first listing runs, and that
		// listing needs every field assigned.
		pack();
		setLocationRelativeTo(null);
		updateActionButtons();
		refreshCurrentTab();
	}

	public static void open(Client client) {
		// Creation and reuse both happen on the event thread; if the system look and feel cannot
		// be set, the error is ignored and the default look stays.
		SwingUtilities.invokeLater(() -> {
			try {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} catch (Exception ignored) {
			}
			// DISPOSE_ON_CLOSE makes a closed frame non-displayable, so after the window is closed
			// the next call builds a fresh one with the given client.
			if (instance != null && instance.isDisplayable()) {
				instance.toFront();
				instance.requestFocus();
				return;
			}
			instance = new CacheEditorUI(client);
			instance.setVisible(true);
		});
	}

	private CacheIndex currentIndex() {
		CacheIndex selected = indexList.getSelectedValue();
		// Falls back to MODELS when the list has no selection.
		return selected != null ? selected : CacheIndex.MODELS;
	}

	private void updateActionButtons() {
		// The archive buttons work only on ARCHIVES and the PNG buttons only on SPRITES; the other
		// four actions stay enabled for every index.
		CacheIndex index = currentIndex();
		boolean archives = index.isArchives();
		boolean sprites = index.isSprites();
		packArchiveButton.setEnabled(archives);
		unpackArchiveButton.setEnabled(archives);
		importSpriteButton.setEnabled(sprites);
		exportSpriteButton.setEnabled(sprites);
	}

	private void refreshCurrentTab() {
		updateActionButtons();
		CacheIndex index = currentIndex();
		cachePathLabel.setText("Cache: " + Signlink.getCacheDirectory() + "  |  " + index.getFolderName());
		// The store is listed on a worker thread and the result is handed back to the event
		// thread, because the table model may only be changed there.
		runWorker("Listing " + index.getFolderName() + "…", () -> {
			List<CacheEntry> entries = service.listEntries(index);
			SwingUtilities.invokeLater(() -> {
				// A listing that lands after the user picked another index is stale.
				if (index != currentIndex()) {
					return;
				}
				tableModel.setEntries(entries);
				// Reapplied so that the current filter text also holds for the new rows.
				applyFilter();
				appendLog("Listed " + entries.size() + " " + index.getFolderName() + " entr(y/ies)");
			});
		});
	}

	private void applyFilter() {
		String text = filterField.getText();
		// Blank or whitespace-only text removes the filter and shows every row.
		if (text == null || text.trim().isEmpty()) {
			sorter.setRowFilter(null);
			return;
		}
		// Matching is a case-insensitive substring test over the text of every column, numbers
		// included, so the query 12 keeps id 120 and also any row of size 512. Locale.ROOT keeps
		// the lowercasing the same on any system locale.
		final String query = text.trim().toLowerCase(Locale.ROOT);
		sorter.setRowFilter(new RowFilter<EntryTableModel, Integer>() {
			@Override
			public boolean include(Entry<? extends EntryTableModel, ? extends Integer> entry) {
				for (int i = 0; i < entry.getValueCount(); i++) {
					Object value = entry.getValue(i);
					if (value != null && value.toString().toLowerCase(Locale.ROOT).contains(query)) {
						return true;
					}
				}
				return false;
			}
		});
	}

	private void packFolder() {
		CacheIndex index = currentIndex();
		// Sprites have no folder packing, so the user is pointed to Import PNG instead.
		if (index.isSprites()) {
			JOptionPane.showMessageDialog(this, "Use Import PNG for sprites, or unpack/export first.", "Sprites", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		JFileChooser chooser = directoryChooser(service.defaultFolder(index));
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File dir = chooser.getSelectedFile();
		runWorker("Packing " + index.getFolderName() + "…", () -> service.packFolder(index, dir));
	}

	private void unpackAll() {
		CacheIndex index = currentIndex();
		JFileChooser chooser = directoryChooser(service.defaultFolder(index));
		if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File dir = chooser.getSelectedFile();
		// The checkbox is read here on the event thread, before the worker starts.
		boolean gunzip = gunzipCheck.isSelected();
		runWorker("Unpacking " + index.getFolderName() + "…", () -> {
			// Archives are unpacked one container per listed entry into a subfolder named by its
			// id, so archive 2 goes to dir/2, and the gunzip choice is not used for them. A
			// failure stops the loop, and the count line is then not logged.
			if (index.isArchives()) {
				List<CacheEntry> entries = service.listEntries(index);
				int total = 0;
				for (CacheEntry entry : entries) {
					File archiveDir = new File(dir, String.valueOf(entry.getId()));
					service.unpackArchive(entry.getId(), archiveDir);
					total++;
				}
				appendLog("Unpacked " + total + " archive container(s)");
			} else {
				service.unpackIndex(index, dir, gunzip);
			}
		});
	}

	private void importFile() {
		CacheIndex index = currentIndex();
		// On the sprite index, importing is handed to the PNG import, which asks for its own file.
		if (index.isSprites()) {
			importSprite();
			return;
		}
		JFileChooser chooser = new JFileChooser(service.defaultFolder(index));
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = chooser.getSelectedFile();
		// -1 means no suggestion. If the file name without extension parses as a non-negative
		// integer, it is offered as the id; otherwise the prompt starts empty.
		int suggested = -1;
		try {
			suggested = Integer.parseInt(Client.getFileNameWithoutExtension(file.getAbsolutePath()));
		} catch (NumberFormatException ignored) {
		}
		String input = JOptionPane.showInputDialog(this, "Cache file id:", suggested >= 0 ? String.valueOf(suggested) : "");
		// Cancel or empty input aborts the import; a non-numeric id shows an error instead.
		if (input == null || input.trim().isEmpty()) {
			return;
		}
		int id;
		try {
			id = Integer.parseInt(input.trim());
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(this, "Invalid id", "Import", JOptionPane.ERROR_MESSAGE);
			return;
		}
		runWorker("Importing…", () -> {
			service.importFile(index, id, file);
			// The refresh is posted back to the event thread so the table shows the imported
			// entry.
			SwingUtilities.invokeLater(this::refreshCurrentTab);
		});
	}

	private void exportSelected() {
		CacheIndex index = currentIndex();
		int[] rows = table.getSelectedRows();
		if (rows.length == 0) {
			JOptionPane.showMessageDialog(this, "Select one or more rows first.", "Export", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// For sprites the selection check above has already passed, and exportSprite reads the
		// selection again itself.
		if (index.isSprites()) {
			exportSprite();
			return;
		}
		JFileChooser chooser = directoryChooser(service.defaultFolder(index));
		if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File dir = chooser.getSelectedFile();
		boolean gunzip = gunzipCheck.isSelected();
		// Ids are collected now, converting view rows to model rows because sorting and filtering
		// reorder the view. The worker then uses this fixed list even if the selection changes.
		List<Integer> ids = new ArrayList<>();
		for (int viewRow : rows) {
			int modelRow = table.convertRowIndexToModel(viewRow);
			ids.add(tableModel.getEntry(modelRow).getId());
		}
		runWorker("Exporting…", () -> {
			// Entries are exported in selection order, and the first failure ends the loop for the
			// rest.
			for (int id : ids) {
				if (index.isArchives()) {
					service.unpackArchive(id, new File(dir, String.valueOf(id)));
				} else {
					// The output extension follows the checkbox: with it off, id 42 is written as
					// 42.gz, and with it on, as 42.dat.
					String ext = gunzip ? ".dat" : ".gz";
					service.exportFile(index, id, new File(dir, id + ext), gunzip);
				}
			}
		});
	}

	private void unpackArchive() {
		CacheIndex index = currentIndex();
		if (!index.isArchives()) {
			return;
		}
		// The topmost selected row gives the id. With no row selected the user types one,
		// defaulting to 2, and cancel or a non-number ends the action silently.
		int id = selectedSingleId();
		if (id < 0) {
			String input = JOptionPane.showInputDialog(this, "Archive id (1=title, 2=config, …):", "2");
			if (input == null) {
				return;
			}
			try {
				id = Integer.parseInt(input.trim());
			} catch (NumberFormatException e) {
				return;
			}
		}
		// The chooser opens on a per-archive folder under the index folder, which directoryChooser
		// creates if it is missing.
		File defaultDir = new File(service.defaultFolder(index), String.valueOf(id));
		JFileChooser chooser = directoryChooser(defaultDir);
		if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		// Copied into an effectively final local because id is reassigned above and the lambda
		// needs a final value.
		int archiveId = id;
		File dir = chooser.getSelectedFile();
		runWorker("Unpacking archive " + archiveId + "…", () -> service.unpackArchive(archiveId, dir));
	}

	private void packArchive() {
		CacheIndex index = currentIndex();
		if (!index.isArchives()) {
			return;
		}
		int id = selectedSingleId();
		// Unlike unpacking, the id is always confirmed here, prefilled with the selected row's id
		// or 2.
		String input = JOptionPane.showInputDialog(this, "Archive id to write:", id >= 0 ? String.valueOf(id) : "2");
		if (input == null) {
			return;
		}
		try {
			id = Integer.parseInt(input.trim());
		} catch (NumberFormatException e) {
			return;
		}
		File defaultDir = new File(service.defaultFolder(index), String.valueOf(id));
		JFileChooser chooser = directoryChooser(defaultDir);
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		int archiveId = id;
		File dir = chooser.getSelectedFile();
		runWorker("Packing archive " + archiveId + "…", () -> {
			service.packArchive(archiveId, dir);
			SwingUtilities.invokeLater(this::refreshCurrentTab);
		});
	}

	private void importSprite() {
		JFileChooser chooser = new JFileChooser(service.defaultFolder(CacheIndex.SPRITES));
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File png = chooser.getSelectedFile();
		int suggested = -1;
		try {
			suggested = Integer.parseInt(Client.getFileNameWithoutExtension(png.getAbsolutePath()));
		} catch (NumberFormatException ignored) {
		}
		// Cancel aborts the import, and a non-numeric id ends it silently.
		String idInput = JOptionPane.showInputDialog(this, "Sprite id:", suggested >= 0 ? String.valueOf(suggested) : "");
		if (idInput == null) {
			return;
		}
		int id;
		try {
			id = Integer.parseInt(idInput.trim());
		} catch (NumberFormatException e) {
			return;
		}
		int offsetX = 0;
		int offsetY = 0;
		// Offsets come from an optional x,y text file beside the PNG, named by the chosen id: for
		// id 7, a 7.offsets.txt holding 3,-7 gives offsets 3 and -7.
		File meta = new File(png.getParentFile(), id + ".offsets.txt");
		if (meta.isFile()) {
			try {
				String[] parts = new String(Files.readAllBytes(meta.toPath())).trim().split(",");
				offsetX = Integer.parseInt(parts[0].trim());
				offsetY = Integer.parseInt(parts[1].trim());
			} catch (Exception ignored) {
				offsetX = 0;
			}
		}
		// Final copies for use inside the worker lambda.
		int ox = offsetX;
		int oy = offsetY;
		runWorker("Importing sprite…", () -> {
			service.importSprite(id, png, ox, oy);
			SwingUtilities.invokeLater(this::refreshCurrentTab);
		});
	}

	private void exportSprite() {
		int[] rows = table.getSelectedRows();
		if (rows.length == 0) {
			JOptionPane.showMessageDialog(this, "Select one or more sprites first.", "Export", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		JFileChooser chooser = directoryChooser(service.defaultFolder(CacheIndex.SPRITES));
		if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File dir = chooser.getSelectedFile();
		List<Integer> ids = new ArrayList<>();
		for (int viewRow : rows) {
			ids.add(tableModel.getEntry(table.convertRowIndexToModel(viewRow)).getId());
		}
		runWorker("Exporting sprites…", () -> {
			for (int id : ids) {
				// Each selected sprite is written as its id plus .png in the chosen folder; the
				// first failure stops the rest.
				service.exportSprite(id, new File(dir, id + ".png"));
			}
		});
	}

	/**
	 * Returns -1 when nothing is selected; with several rows selected, it uses the topmost one.
	 */
	private int selectedSingleId() {
		int row = table.getSelectedRow();
		if (row < 0) {
			return -1;
		}
		// Converts the view row to a model row before looking up the entry.
		return tableModel.getEntry(table.convertRowIndexToModel(row)).getId();
	}

	/**
	 * Creates the default folder and its parents before opening, so the chooser starts inside it.
	 * The result of mkdirs is ignored, and a null folder leaves the chooser at its own default
	 * directory.
	 */
	private JFileChooser directoryChooser(File defaultDir) {
		if (defaultDir != null) {
			defaultDir.mkdirs();
		}
		JFileChooser chooser = new JFileChooser(defaultDir);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		return chooser;
	}

	/**
	 * Adapts a no-argument action to a button's ActionListener and drops the event.
	 */
	private JButton button(String label, Runnable action) {
		JButton button = new JButton(label);
		button.addActionListener(e -> action.run());
		return button;
	}

	/**
	 * Logs the title, then runs the work on a SwingWorker thread without waiting for it, and
	 * nothing here stops two operations from running at once. A thrown Exception is logged as
	 * ERROR, shown in a dialog on the event thread, and has its stack trace printed; the worker
	 * returns no result.
	 */
	private void runWorker(String title, ThrowingRunnable work) {
		appendLog(title);
		SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() {
				try {
					work.run();
				} catch (Exception e) {
					SwingUtilities.invokeLater(() -> {
						appendLog("ERROR: " + e.getMessage());
						JOptionPane.showMessageDialog(CacheEditorUI.this, e.getMessage(), "Cache Editor", JOptionPane.ERROR_MESSAGE);
					});
					e.printStackTrace();
				}
				return null;
			}
		};
		worker.execute();
	}

	private void appendLog(String message) {
		// Can be called from any thread: off the event thread it reposts itself there, because the
		// text area may only be touched on that thread.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(() -> appendLog(message));
			return;
		}
		logArea.append(message);
		logArea.append(System.lineSeparator());
		// Moving the caret to the end scrolls the log to the newest line.
		logArea.setCaretPosition(logArea.getDocument().getLength());
	}

	@FunctionalInterface
	private interface ThrowingRunnable {
		void run() throws Exception;
	}

	/**
	 * Backs the entry table with the entries of the latest listing; rows are addressed by model
	 * index.
	 */
	private static final class EntryTableModel extends AbstractTableModel {

		private final String[] columns = {"ID", "Size", "Name"};
		private List<CacheEntry> entries = new ArrayList<>();

		void setEntries(List<CacheEntry> entries) {
			// A null list shows as an empty table. fireTableDataChanged makes the table and the
			// sorter rebuild all rows.
			this.entries = entries != null ? entries : new ArrayList<>();
			fireTableDataChanged();
		}

		CacheEntry getEntry(int row) {
			return entries.get(row);
		}

		@Override
		public int getRowCount() {
			return entries.size();
		}

		@Override
		public int getColumnCount() {
			return columns.length;
		}

		@Override
		public String getColumnName(int column) {
			return columns[column];
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			CacheEntry entry = entries.get(rowIndex);
			switch (columnIndex) {
				case 0:
					return entry.getId();
				case 1:
					return entry.getSize();
				case 2:
					// A missing name shows as an empty cell.
					return entry.getName() != null ? entry.getName() : "";
				default:
					return "";
			}
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// ID and Size are declared Integer so the sorter orders them numerically, putting 9
			// before 10 rather than after it.
			return columnIndex <= 1 ? Integer.class : String.class;
		}
	}
}
