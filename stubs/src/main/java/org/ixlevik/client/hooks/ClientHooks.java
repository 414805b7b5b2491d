// Stand-in for the game engine's hook interface: the calls the engine makes into the plug-in layer.
package org.ixlevik.client.hooks;

import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.List;

import net.runelite.api.MainBufferProvider;
import net.runelite.api.Renderable;
import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetItem;

public interface ClientHooks {
    void post(Object event);

    void postDeferred(Object event);

    void tick();

    void tickEnd();

    void frame();

    void serverTick();

    void drawScene();

    void drawAboveOverheads();

    void draw(MainBufferProvider mainBufferProvider, Graphics graphics, int xOffset, int yOffset);

    void drawInterface(int interfaceId, List<WidgetItem> widgetItems);

    void drawLayer(Widget layer, List<WidgetItem> widgetItems);

    MouseEvent mousePressed(MouseEvent event);

    MouseEvent mouseReleased(MouseEvent event);

    MouseEvent mouseClicked(MouseEvent event);

    MouseEvent mouseEntered(MouseEvent event);

    MouseEvent mouseExited(MouseEvent event);

    MouseEvent mouseDragged(MouseEvent event);

    MouseEvent mouseMoved(MouseEvent event);

    MouseWheelEvent mouseWheelMoved(MouseWheelEvent event);

    void keyPressed(KeyEvent event);

    void keyReleased(KeyEvent event);

    void keyTyped(KeyEvent event);

    boolean draw(Renderable renderable, boolean drawingUi);

    boolean shouldDrawEntity(int type, int index, boolean drawingUi);

    void error(String message, Throwable throwable);

    void openUrl(String url);

    boolean isRuneLiteClientOutdated();

    boolean drawGpuScene(int cameraX, int cameraY, int cameraZ, int pitch, int yaw, int plane);

    void drawGpuFrame(int overlayColor);

    void onSceneLoaded();

    boolean isGpuActive();
}
