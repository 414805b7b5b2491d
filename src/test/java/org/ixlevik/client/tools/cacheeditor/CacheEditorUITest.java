/*
 * Drives the cache editor window end to end. It writes two entries through CacheEditorService into
 * a temporary cache folder, opens CacheEditorUI, and then checks through its Swing components that
 * the index list shows every CacheIndex value and that the entry table follows the selected index.
 * Every read or change of Swing state goes through onEdt, and poll repeats such a check until it
 * holds. The helpers frame and find locate the open window and its first JList and JTable.
 */
package org.ixlevik.client.tools.cacheeditor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.ixlevik.client.Client;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CacheEditorUITest {

    @TempDir
    Path cache;

    static <T> T onEdt(Callable<T> call) throws Exception {
        // A lambda cannot assign a local, so the list carries the result out. Because
        // invokeAndWait blocks until the call has run, get(0) is filled by then; a thrown
        // exception makes invokeAndWait throw instead.
        List<T> result = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.add(call.call());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return result.get(0);
    }

    static void poll(Callable<Boolean> condition) throws Exception {
        // The deadline is 10 seconds. Sleeping 50 ms off the event thread between checks lets the
        // UI update meanwhile.
        long end = System.currentTimeMillis() + 10_000;
        while (!onEdt(condition)) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(50);
        }
    }

    /**
     * Searches depth first in getComponents order and returns the first match, or null if there is
     * none. A matching container is returned before its own children are searched.
     */
    static <T extends Component> T find(Container root, Class<T> type) {
        for (Component child : root.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static CacheEditorUI frame() {
        for (Frame frame : Frame.getFrames()) {
            // getFrames can return frames that are not on screen, so only a showing editor counts.
            if (frame instanceof CacheEditorUI && frame.isShowing()) {
                return (CacheEditorUI) frame;
            }
        }
        return null;
    }

    @Test
    void editorListsIndexesAndTheEntriesOfTheSelectedIndex() throws Exception {
        // Must be set before new Client(), whose constructor opens the cache files in that folder.
        System.setProperty("cache.dir", cache.toString());
        Client client = new Client();
        CacheEditorService service = new CacheEditorService(client);
        service.writeFile(CacheIndex.MODELS, 7, new byte[700]);
        service.writeFile(CacheIndex.ARCHIVES, 2, new byte[30]);

        CacheEditorUI.open(client);
        // The window may appear after open returns, so the test waits for it.
        poll(() -> frame() != null);
        CacheEditorUI ui = onEdt(CacheEditorUITest::frame);
        try {
            JList<?> indexes = onEdt(() -> find(ui, JList.class));
            JTable table = onEdt(() -> find(ui, JTable.class));
            Object[] listed = onEdt(() -> {
                Object[] values = new Object[indexes.getModel().getSize()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = indexes.getModel().getElementAt(i);
                }
                return values;
            });
            assertArrayEquals(CacheIndex.values(), listed);
            // Before any selection, the table is expected to hold only the 700-byte entry with id
            // 7 that was written above.
            poll(() -> table.getRowCount() == 1 && Integer.valueOf(7).equals(table.getValueAt(0, 0)));
            assertEquals(700, onEdt(() -> table.getValueAt(0, 1)));

            onEdt(() -> {
                indexes.setSelectedIndex(0);
                return null;
            });
            // Polled because the table may reload after the selection event rather than at once.
            poll(() -> table.getRowCount() == 1 && "config".equals(table.getValueAt(0, 2)));
        } finally {
            // Disposed in finally so that a failed assertion does not leave the window showing.
            onEdt(() -> {
                ui.dispose();
                return null;
            });
        }
    }
}
