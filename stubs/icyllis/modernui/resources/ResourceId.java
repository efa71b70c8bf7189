// Stand-in for Modern UI's ResourceId: a plain name triple; nothing resolves it.
package icyllis.modernui.resources;

public record ResourceId(String namespace, String type, String entry) {
}
