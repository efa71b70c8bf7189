// Stand-in for Modern UI's Shader: a tag carried by Paint; nothing is shaded.
package icyllis.modernui.graphics;

public abstract class Shader {

    public enum TileMode {
        CLAMP
    }
}
