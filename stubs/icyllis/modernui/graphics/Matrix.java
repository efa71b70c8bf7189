// Stand-in for Modern UI's Matrix: only a type for the gradients' local-matrix argument; no transform members.
package icyllis.modernui.graphics;

public class Matrix {
}
