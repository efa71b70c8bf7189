// Stand-in for Modern UI's TimeInterpolator: maps elapsed fraction to eased fraction; nothing more.
package icyllis.modernui.animation;

@FunctionalInterface
public interface TimeInterpolator {

    float getInterpolation(float input);
}
