// Stand-in for the game engine's client applet: public state that whoever plays the engine fills; no loop, rendering or network.
package org.ixlevik.client;

import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Dimension;
import java.io.File;

import org.ixlevik.client.cache.Decompressor;
import org.ixlevik.client.hooks.ClientHooks;
import org.ixlevik.client.media.ProducingGraphicsBuffer;
import org.ixlevik.client.media.renderable.actor.Npc;
import org.ixlevik.client.media.renderable.actor.Player;
import org.ixlevik.client.scene.Scene;

public class Client extends Applet {
    public static boolean loggedIn;
    public static Player myPlayer;
    public static ClientHooks runeLiteHooks;
    public static String myUsername;
    public static int loopCycle;
    public static int viewDistance = 9;

    public Player[] playerArray;
    public Npc[] npcArray;
    public int myPlayerIndex;
    public Decompressor[] decompressors = new Decompressor[5];
    public ProducingGraphicsBuffer gameScreenIP;
    public Canvas canvas = new Canvas();
    public Scene worldScene;
    public byte[][][] tileFlags;
    public Thread clientThread;
    public int scale;
    public int mouseX, mouseY;
    public int plane, regionBaseX, regionBaseY;
    public int xCameraPos, yCameraPos, zCameraPos, xCameraCurve, yCameraCurve;
    public int gameScreenDrawX, gameScreenDrawY;
    public boolean menuOpen;
    public int menuActionRow;
    public String[] menuActionName;
    public int[] menuActionID, menuActionCmd1, menuActionCmd2, menuActionCmd3;
    public int[] variousSettings, currentStats, maxStats, currentExp;
    public String[] friendsList = {}, ignoreList = {};

    public Client() {
        setPreferredSize(new Dimension(GameRenderer.canvas_width, GameRenderer.canvas_height));
        Signlink.init();
        for (int i = 0; i < decompressors.length; i++) {
            decompressors[i] = new Decompressor(Signlink.cache_dat, Signlink.cache_idx[i], i + 1);
        }
    }

    public static void parseLauncherArguments(String[] args) {
    }

    public static void applyLauncherCredentials(Client client) {
    }

    /** ".../123.dat" gives "123". */
    public static String getFileNameWithoutExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public Scene getWorldScene() {
        return worldScene;
    }

    public int getScale() {
        return scale;
    }

    public Player getLocalPlayer() {
        return playerArray != null && myPlayerIndex >= 0 && myPlayerIndex < playerArray.length ? playerArray[myPlayerIndex] : null;
    }

    public int getMyPlayerIndex() {
        return myPlayerIndex;
    }

    public int mouseX() {
        return mouseX;
    }

    public int mouseY() {
        return mouseY;
    }

    public boolean isIgnored(String name) {
        return contains(ignoreList, name);
    }

    public boolean isFriendOrSelf(String name) {
        return contains(friendsList, name) || myPlayer != null && name.equalsIgnoreCase(myPlayer.name);
    }

    private static boolean contains(String[] names, String name) {
        for (String n : names) {
            if (name.equalsIgnoreCase(n)) {
                return true;
            }
        }
        return false;
    }

    public boolean isClientThread() {
        return Thread.currentThread() == clientThread;
    }

    public Thread getClientThread() {
        return clientThread;
    }

    public void stopNow() {
    }
}
