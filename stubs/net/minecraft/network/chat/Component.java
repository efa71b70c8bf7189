// Stand-in for Minecraft's Component: literal and empty text only; no translatable, keybind or serialised contents.
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

public interface Component {
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent m_237119_() {
        return new MutableComponent("");
    }

    FormattedCharSequence m_7532_();
}
