// Stand-in for Minecraft's MultiBufferSource: no vertex buffers or render types; BufferSource only names the GuiGraphics that records the draws.
package net.minecraft.client.renderer;

import net.minecraft.client.gui.GuiGraphics;

public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
        private final GuiGraphics graphics;

        public BufferSource(GuiGraphics graphics) {
            this.graphics = graphics;
        }

        public GuiGraphics graphics() {
            return graphics;
        }
    }
}
