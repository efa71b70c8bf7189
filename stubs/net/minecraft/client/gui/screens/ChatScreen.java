// Stand-in for Minecraft's ChatScreen: only its type; no input box, history or suggestions.
package net.minecraft.client.gui.screens;

public class ChatScreen extends Screen {
    public ChatScreen(String initial) {
    }
}
