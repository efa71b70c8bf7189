// Stand-in for Minecraft's FormattedCharSequence: the accept method only; no composing or bidi helpers.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    boolean m_13731_(FormattedCharSink sink);
}
