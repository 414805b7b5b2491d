/*
 * Swing side panel that lists plugin hub entries, filters them down to an allow-list plus anything
 * already installed, and offers an install toggle and an enable toggle for each plugin. The
 * constructor builds the header, the scrolling list and the status bar, then calls reload. reload
 * downloads the manifest on the injected executor and hands the sorted entries back to the Swing
 * thread. rebuildList redraws every row from the shared plugins field whenever the search text
 * changes, a download finishes or a subscribed event arrives. Install and remove requests go to
 * ExternalPluginManager, and rows show new state only after a later rebuild.
 */
package net.runelite.client.plugins.config;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.runelite.client.RuneLiteProperties;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.events.ExternalPluginsChanged;
import net.runelite.client.events.PluginChanged;
import net.runelite.client.externalplugins.CompatibleHubPlugins;
import net.runelite.client.externalplugins.ExternalPluginClient;
import net.runelite.client.externalplugins.ExternalPluginManager;
import net.runelite.client.externalplugins.PluginHubManifest;
import net.runelite.client.plugins.Plugin;
import net.runelite.client.plugins.PluginInstantiationException;
import net.runelite.client.plugins.PluginManager;
import net.runelite.client.ui.ColorScheme;
import net.runelite.client.ui.DynamicGridLayout;
import net.runelite.client.ui.PluginPanel;
import net.runelite.client.ui.components.IconTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class PluginHubPanel extends PluginPanel
{
	private static final Logger log = LoggerFactory.getLogger(PluginHubPanel.class);

	private final ExternalPluginClient externalPluginClient;
	private final ExternalPluginManager externalPluginManager;
	private final PluginManager pluginManager;
	private final ScheduledExecutorService executor;
	private final IconTextField searchBar;
	private final JPanel mainPanel;
	private final JLabel statusLabel;

	/**
	 * Holds the last downloaded manifest entries, sorted by lowercased display name. It is
	 * replaced only on the Swing thread, so rebuildList and the event handlers read it there. It
	 * starts empty, so any rebuild before the first download shows the empty-state label.
	 */
	private List<PluginHubManifest.DisplayData> plugins = new ArrayList<>();

	@Inject
	public PluginHubPanel(
		ExternalPluginClient externalPluginClient,
		ExternalPluginManager externalPluginManager,
		PluginManager pluginManager,
		ScheduledExecutorService executor,
		EventBus eventBus)
	{
		super(false);
		this.externalPluginClient = externalPluginClient;
		this.externalPluginManager = externalPluginManager;
		this.pluginManager = pluginManager;
		this.executor = executor;
		// Registers the @Subscribe handlers at the end of this class, so events can arrive from
		// this point on, even before the first manifest download has finished.
		eventBus.register(this);

		setLayout(new BorderLayout());
		setBackground(ColorScheme.DARK_GRAY_COLOR);

		// Header
		JPanel top = new JPanel(new BorderLayout(0, 6));
		top.setBorder(new EmptyBorder(10, 10, 10, 10));
		top.setBackground(ColorScheme.DARK_GRAY_COLOR);

		JLabel title = new JLabel("Plugin Hub");
		title.setForeground(Color.WHITE);
		title.setFont(title.getFont().deriveFont(Font.BOLD, 16f));
		top.add(title, BorderLayout.NORTH);

		JLabel notice = new JLabel("<html>Showing <b>Azura-compatible</b> hub plugins only (117 HD &amp; GPU/HD).<br>"
			+ "Install / Enable switches below \u00b7 Sideload: ~/.azura/plugins \u00b7 Hub " + RuneLiteProperties.getPluginHubVersion() + "</html>");
		notice.setForeground(ColorScheme.LIGHT_GRAY_COLOR);
		top.add(notice, BorderLayout.CENTER);

		searchBar = new IconTextField();
		searchBar.setIcon(IconTextField.Icon.SEARCH);
		searchBar.setPreferredSize(new Dimension(205, 30));
		searchBar.setBackground(ColorScheme.DARKER_GRAY_COLOR);
		searchBar.setHoverBackgroundColor(ColorScheme.DARK_GRAY_HOVER_COLOR);
		// Pressing Enter and every document edit both run a full rebuild, so typing a
		// five-character query rebuilds the list five times.
		searchBar.addActionListener(e -> rebuildList());
		searchBar.getDocument().addDocumentListener(new DocumentListener()
		{
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				rebuildList();
			}

			@Override
			public void removeUpdate(DocumentEvent e)
			{
				rebuildList();
			}

			@Override
			public void changedUpdate(DocumentEvent e)
			{
				rebuildList();
			}
		});
		top.add(searchBar, BorderLayout.SOUTH);

		add(top, BorderLayout.NORTH);

		mainPanel = new JPanel();
		// A row count of zero with one column stacks the added rows vertically, with 6 pixels
		// between them.
		mainPanel.setLayout(new DynamicGridLayout(0, 1, 0, 6));
		mainPanel.setBackground(ColorScheme.DARK_GRAY_COLOR);
		mainPanel.setBorder(new EmptyBorder(0, 10, 10, 10));

		JScrollPane scroll = new JScrollPane(mainPanel);
		scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scroll.setBorder(BorderFactory.createEmptyBorder());
		add(scroll, BorderLayout.CENTER);

		JPanel bottom = new JPanel(new BorderLayout());
		bottom.setBorder(new EmptyBorder(0, 10, 10, 10));
		bottom.setBackground(ColorScheme.DARK_GRAY_COLOR);
		statusLabel = new JLabel("Hub " + RuneLiteProperties.getPluginHubVersion());
		statusLabel.setForeground(ColorScheme.LIGHT_GRAY_COLOR);
		JButton refresh = new JButton("Refresh");
		refresh.addActionListener(e -> reload());
		bottom.add(statusLabel, BorderLayout.CENTER);
		bottom.add(refresh, BorderLayout.EAST);
		add(bottom, BorderLayout.SOUTH);

		// Starts the first download during construction, so the list fills in asynchronously once
		// the panel exists.
		reload();
	}

	/**
	 * Sets a loading status at once, then fetches the full manifest off the Swing thread. On
	 * success the sorted copy is published on the Swing thread, where the compatible count is
	 * shown and the list is rebuilt. On any exception the previous list stays in place and an
	 * error dialog is shown. The Refresh button also calls this method, so two reloads can
	 * overlap, and whichever finishes last sets plugins.
	 */
	void reload()
	{
		statusLabel.setText("Loading Plugin Hub\u2026");
		executor.execute(() ->
		{
			try
			{
				PluginHubManifest.ManifestFull manifest = externalPluginClient.downloadManifestFull();
				// Copies the manifest's list so that sorting never touches the manifest's own
				// list. A missing list becomes an empty one.
				List<PluginHubManifest.DisplayData> display = manifest.getDisplay() != null
					? new ArrayList<>(manifest.getDisplay())
					: new ArrayList<>();

				// Entries with no display name sort as the empty string, so they come first.
				// Lowercasing with Locale.ROOT keeps the order the same whatever the user's locale
				// is.
				display.sort(Comparator.comparing(d -> d.getDisplayName() == null ? "" : d.getDisplayName().toLowerCase(Locale.ROOT)));

				SwingUtilities.invokeLater(() ->
				{
					// Assigning the field here, on the Swing thread, means rebuildList never walks
					// the list from the worker thread.
					plugins = display;
					long compatible = display.stream().filter(CompatibleHubPlugins::isAllowed).count();
					statusLabel.setText(compatible + " compatible \u00b7 Hub " + RuneLiteProperties.getPluginHubVersion());
					rebuildList();
				});
			}
			catch (Exception e)
			{
				log.error("Failed to load Plugin Hub", e);
				SwingUtilities.invokeLater(() ->
				{
					statusLabel.setText("Failed to load hub");
					JOptionPane.showMessageDialog(this,
						"Could not load Plugin Hub:\n" + e.getMessage(),
						"Plugin Hub",
						JOptionPane.ERROR_MESSAGE);
				});
			}
		});
	}

	/**
	 * Clears and refills the list from plugins on every call. An entry is shown only if it has no
	 * unavailable reason, is allow-listed or already installed, and matches the query when the
	 * trimmed, lowercased query is non-empty. For example, an installed entry that is not on the
	 * allow-list still appears, so the user can remove it. When nothing passes, a single
	 * explanatory label is added instead.
	 */
	private void rebuildList()
	{
		mainPanel.removeAll();

		final String query = searchBar.getText() == null ? "" : searchBar.getText().trim().toLowerCase(Locale.ROOT);
		// Copies the installed names into a set once per rebuild, so each row's lookup is a hash
		// check rather than a repeated call to the manager.
		final Set<String> installed = new HashSet<>(externalPluginManager.getInstalledExternalPlugins());

		int shown = 0;
		for (PluginHubManifest.DisplayData plugin : plugins)
		{
			// This check runs before the installed check, so an entry with an unavailable reason
			// is hidden even when it is installed.
			if (plugin.getUnavailableReason() != null)
			{
				continue;
			}
			boolean allowed = CompatibleHubPlugins.isAllowed(plugin);
			boolean isInstalled = installed.contains(plugin.getInternalName());
			if (!allowed && !isInstalled)
			{
				continue; // hide all other hub plugins
			}

			if (!query.isEmpty() && !matches(plugin, query))
			{
				continue;
			}
			mainPanel.add(createRow(plugin, isInstalled));
			shown++;
		}

		if (shown == 0)
		{
			JLabel empty = new JLabel("<html>No compatible hub plugins match.<br>Allowed: 117 HD, GPU, HD Minimap, HDR.</html>");
			empty.setForeground(ColorScheme.LIGHT_GRAY_COLOR);
			mainPanel.add(empty);
		}

		// revalidate recomputes the layout after removeAll and add, and repaint clears the old
		// rows from the screen; without these calls the stale rows stay visible.
		mainPanel.revalidate();
		mainPanel.repaint();
	}

	/**
	 * Runs a case-insensitive substring search over the display name, author, description,
	 * internal name and each tag, and returns on the first hit. Null fields and null tags are
	 * skipped. The query must already be lowercased: the query "gpu" matches a tag "GPU", but the
	 * query "GPU" would match nothing.
	 */
	private boolean matches(PluginHubManifest.DisplayData plugin, String query)
	{
		if (plugin.getDisplayName() != null && plugin.getDisplayName().toLowerCase(Locale.ROOT).contains(query))
		{
			return true;
		}
		if (plugin.getAuthor() != null && plugin.getAuthor().toLowerCase(Locale.ROOT).contains(query))
		{
			return true;
		}
		if (plugin.getDescription() != null && plugin.getDescription().toLowerCase(Locale.ROOT).contains(query))
		{
			return true;
		}
		if (plugin.getInternalName() != null && plugin.getInternalName().toLowerCase(Locale.ROOT).contains(query))
		{
			return true;
		}
		if (plugin.getTags() != null)
		{
			for (String tag : plugin.getTags())
			{
				if (tag != null && tag.toLowerCase(Locale.ROOT).contains(query))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Builds one card: a text column with the name, author, description and any load failure,
	 * above an Install/Enable toggle pair, plus a Retry button when an installed plugin failed to
	 * load. The load failure and the enabled state are read once, here. Apart from the enable
	 * label colour, the card is not updated in place; new state appears when a later rebuild
	 * replaces it.
	 */
	private JPanel createRow(PluginHubManifest.DisplayData plugin, boolean installed)
	{
		JPanel row = new JPanel(new BorderLayout(0, 8));
		row.setBackground(ColorScheme.DARKER_GRAY_COLOR);
		row.setBorder(new EmptyBorder(10, 10, 10, 10));

		String failure = externalPluginManager.getLoadFailure(plugin.getInternalName());
		boolean failed = failure != null;
		Plugin loaded = findLoadedPlugin(plugin.getInternalName());
		// A plugin counts as enabled only if a loaded instance exists, so an installed plugin that
		// is not loaded shows as disabled.
		boolean enabled = loaded != null && pluginManager.isPluginEnabled(loaded);

		JPanel text = new JPanel(new GridLayout(0, 1, 0, 2));
		text.setOpaque(false);

		// Falls back to the internal name when the manifest gives no display name.
		JLabel name = new JLabel(plugin.getDisplayName() != null ? plugin.getDisplayName() : plugin.getInternalName());
		name.setForeground(failed ? ColorScheme.PROGRESS_ERROR_COLOR : Color.WHITE);
		name.setFont(name.getFont().deriveFont(Font.BOLD));
		text.add(name);

		if (plugin.getAuthor() != null)
		{
			JLabel author = new JLabel("by " + plugin.getAuthor());
			author.setForeground(ColorScheme.LIGHT_GRAY_COLOR);
			text.add(author);
		}

		if (plugin.getDescription() != null && !plugin.getDescription().isEmpty())
		{
			JLabel desc = new JLabel("<html><body style='width:200px'>" + plugin.getDescription() + "</body></html>");
			desc.setForeground(ColorScheme.LIGHT_GRAY_COLOR);
			text.add(desc);
		}

		if (failed)
		{
			JLabel err = new JLabel("<html><body style='width:200px'>Failed: " + failure + "</body></html>");
			err.setForeground(ColorScheme.PROGRESS_ERROR_COLOR);
			text.add(err);
		}

		row.add(text, BorderLayout.CENTER);

		JPanel controls = new JPanel(new BorderLayout(0, 4));
		controls.setOpaque(false);

		JPanel toggles = new JPanel(new GridLayout(1, 2, 10, 0));
		toggles.setOpaque(false);

		// Install toggle
		PluginToggleButton installToggle = new PluginToggleButton("Remove plugin", "Install plugin");
		installToggle.setSelected(installed);
		JPanel installCell = labeledToggle("Install", installToggle, installed
			? ColorScheme.PROGRESS_COMPLETE_COLOR : ColorScheme.LIGHT_GRAY_COLOR);

		// Enable toggle (RuneLite plugin on/off)
		PluginToggleButton enableToggle = new PluginToggleButton("Disable plugin", "Enable plugin");
		enableToggle.setSelected(enabled);
		// Enable is offered only for an installed plugin that has a loaded instance and no
		// recorded load failure. For example, a freshly installed plugin that failed to load stays
		// greyed out until a retry succeeds and a rebuild runs.
		boolean canEnable = installed && loaded != null && !failed;
		enableToggle.setEnabled(canEnable);
		JPanel enableCell = labeledToggle("Enable", enableToggle, enabled
			? ColorScheme.PROGRESS_COMPLETE_COLOR : ColorScheme.LIGHT_GRAY_COLOR);
		// The cast holds because labeledToggle always adds the label as component 0. The label is
		// greyed to match the disabled toggle.
		if (!canEnable)
		{
			((JLabel) enableCell.getComponent(0)).setForeground(ColorScheme.MEDIUM_GRAY_COLOR);
		}

		installToggle.addItemListener(e ->
		{
			boolean wantInstall = installToggle.isSelected();
			// Ignores an item event that leaves the toggle at the row's installed state.
			if (wantInstall == installed)
			{
				return;
			}
			// Locks both toggles until the request completes. Nothing in this row unlocks them
			// again; usable toggles come back only when an event-driven rebuild replaces the row.
			installToggle.setEnabled(false);
			enableToggle.setEnabled(false);
			if (wantInstall)
			{
				statusLabel.setText("Installing " + plugin.getInternalName() + "\u2026");
				externalPluginManager.install(plugin.getInternalName());
			}
			else
			{
				statusLabel.setText("Removing " + plugin.getInternalName() + "\u2026");
				externalPluginManager.remove(plugin.getInternalName());
			}
		});

		enableToggle.addItemListener(e ->
		{
			// Looks the plugin up again at click time instead of reusing loaded, because the
			// loaded instance can change after the row was built. If no instance is found, the
			// toggle is reset to off. That reset fires this listener once more, but the second
			// setSelected(false) changes nothing, so it does not loop.
			Plugin p = findLoadedPlugin(plugin.getInternalName());
			if (p == null)
			{
				enableToggle.setSelected(false);
				return;
			}
			boolean wantEnable = enableToggle.isSelected();
			// Skips the call when the state already matches.
			if (wantEnable == pluginManager.isPluginEnabled(p))
			{
				return;
			}
			// setPluginEnabled runs on the Swing thread and handles its own exception, so the
			// label colour and the status text below are updated even when the start or stop call
			// failed.
			setPluginEnabled(p, wantEnable);
			JLabel enableLabel = (JLabel) enableCell.getComponent(0);
			enableLabel.setForeground(wantEnable ? ColorScheme.PROGRESS_COMPLETE_COLOR : ColorScheme.LIGHT_GRAY_COLOR);
			statusLabel.setText((wantEnable ? "Enabled " : "Disabled ") + plugin.getDisplayName());
		});

		toggles.add(installCell);
		toggles.add(enableCell);
		controls.add(toggles, BorderLayout.CENTER);

		// Retry reuses install and applies the same lockout as the Install toggle. The button
		// shows an ellipsis until a rebuild replaces the row.
		if (installed && failed)
		{
			JButton retry = new JButton("Retry load");
			retry.addActionListener(e ->
			{
				retry.setEnabled(false);
				retry.setText("\u2026");
				installToggle.setEnabled(false);
				enableToggle.setEnabled(false);
				statusLabel.setText("Retrying " + plugin.getInternalName() + "\u2026");
				externalPluginManager.install(plugin.getInternalName());
			});
			controls.add(retry, BorderLayout.SOUTH);
		}

		row.add(controls, BorderLayout.SOUTH);
		return row;
	}

	/**
	 * Puts a bold 12pt label to the left of the toggle. Callers rely on the label being component
	 * 0 of the returned cell.
	 */
	private static JPanel labeledToggle(String label, PluginToggleButton toggle, Color labelColor)
	{
		JPanel cell = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 0));
		cell.setOpaque(false);
		JLabel text = new JLabel(label);
		text.setForeground(labelColor);
		text.setFont(text.getFont().deriveFont(Font.BOLD, 12f));
		text.setHorizontalAlignment(SwingConstants.LEFT);
		cell.add(text);
		cell.add(toggle);
		return cell;
	}

	/**
	 * Find the loaded plugin whose external internal name matches the hub internal name.
	 */
	private Plugin findLoadedPlugin(String internalName)
	{
		// A null internal name never matches, so hub entries without one never have a loaded
		// plugin.
		if (internalName == null)
		{
			return null;
		}
		// Scans every registered plugin and returns the first one whose class maps to the same
		// external internal name.
		for (Plugin p : pluginManager.getPlugins())
		{
			if (internalName.equals(ExternalPluginManager.getInternalName(p.getClass())))
			{
				return p;
			}
		}
		return null;
	}

	/**
	 * Stores the enabled flag first, then starts or stops the instance. If that call throws
	 * PluginInstantiationException, the flag that was already written is left as set and a warning
	 * dialog is shown.
	 */
	private void setPluginEnabled(Plugin plugin, boolean enabled)
	{
		pluginManager.setPluginEnabled(plugin, enabled);
		try
		{
			if (enabled)
			{
				pluginManager.startPlugin(plugin);
			}
			else
			{
				pluginManager.stopPlugin(plugin);
			}
		}
		catch (PluginInstantiationException ex)
		{
			log.warn("Error toggling plugin {}", plugin.getClass().getSimpleName(), ex);
			JOptionPane.showMessageDialog(this,
				"Could not " + (enabled ? "enable" : "disable") + " plugin:\n" + ex.getMessage(),
				"Plugin Hub",
				JOptionPane.WARNING_MESSAGE);
		}
	}

	@Subscribe
	public void onPluginChanged(PluginChanged event)
	{
		// Plugin classes whose internal name is null are ignored, because no row can match them.
		// The rebuild is queued with invokeLater so that it runs on the Swing thread whichever
		// thread posted the event.
		if (ExternalPluginManager.getInternalName(event.getPlugin().getClass()) != null)
		{
			SwingUtilities.invokeLater(this::rebuildList);
		}
	}

	@Subscribe
	public void onExternalPluginsChanged(ExternalPluginsChanged event)
	{
		// Rebuilds first so rows pick up the new install state, then reports any newly recorded
		// failures. The dialog lists at most five: with 7 failures, five entries are listed and
		// then "…and 2 more".
		SwingUtilities.invokeLater(() ->
		{
			rebuildList();
			Map<String, String> failures = externalPluginManager.consumeNewFailures();
			if (!failures.isEmpty())
			{
				StringBuilder sb = new StringBuilder();
				int n = 0;
				for (Map.Entry<String, String> e : failures.entrySet())
				{
					if (n++ >= 5)
					{
						sb.append("\n\u2026and ").append(failures.size() - 5).append(" more");
						break;
					}
					sb.append(e.getKey()).append(":\n  ").append(e.getValue()).append("\n\n");
				}
				statusLabel.setText(failures.size() + " plugin(s) failed to load");
				JOptionPane.showMessageDialog(this,
					"Could not load plugin(s):\n\n" + sb
						+ "\nFlip Install off to remove, or use Retry load.",
					"Plugin Hub",
					JOptionPane.WARNING_MESSAGE);
			}
			else
			{
				// With no new failures, the status shows the installed count next to the number of
				// allow-listed manifest entries.
				int installed = externalPluginManager.getInstalledExternalPlugins().size();
				long compatible = plugins.stream().filter(CompatibleHubPlugins::isAllowed).count();
				statusLabel.setText(installed + " installed \u00b7 " + compatible + " compatible");
			}
		});
	}
}
