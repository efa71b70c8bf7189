// Stand-in for Minecraft's MutableComponent: literal text, a style and appended siblings; no bidi reordering or caching.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.FormattedCharSequence;

public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(String text) {
        this.text = text;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent m_130948_(Style style) {
        this.style = style;
        return this;
    }

    // Glyphs of the text, then of each sibling; a sibling without a colour takes this component's colour.
    // The index counts glyphs across the whole component.
    @Override
    public FormattedCharSequence m_7532_() {
        return sink -> {
            int[] index = {0};
            for (int i = 0; i < text.length(); ) {
                int codePoint = text.codePointAt(i);
                if (!sink.m_6411_(index[0]++, style, codePoint)) {
                    return false;
                }
                i += Character.charCount(codePoint);
            }
            for (Component sibling : siblings) {
                boolean done = sibling.m_7532_().m_13731_((childIndex, childStyle, codePoint) -> {
                    // Only the colour is inherited here, whereas Minecraft also passes bold,
                    // italic and the other unset style fields on to siblings.
                    Style inherited = childStyle.m_131135_() == null && style.m_131135_() != null
                            ? childStyle.m_131148_(style.m_131135_()) : childStyle;
                    return sink.m_6411_(index[0]++, inherited, codePoint);
                });
                if (!done) {
                    return false;
                }
            }
            return true;
        };
    }
}
