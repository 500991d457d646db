/*
 * Holds four vertices in the order given as an unmodifiable list, and prints them as a bracketed,
 * comma-separated list.
 */
package jp.torrerix.math;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 四角形クラス
 *
 */
public class Quad2 {

    private List<Vector2> vertices;

    public Quad2(Vector2 vertex0, Vector2 vertex1, Vector2 vertex2, Vector2 vertex3) {
        // The list has a fixed size and rejects set and add, but its Vector2 objects are the
        // caller's own instances, not copies.
        vertices = Collections.unmodifiableList(Arrays.asList(vertex0, vertex1, vertex2, vertex3));
    }

    /**
     * 四角形の頂点群を取得します。
     * <p>
     * このリストは読み取り専用であり、要素の変更はサポートされません。
     * @return 四角形の頂点群
     */
    public List<Vector2> getVertices() {
        return vertices;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        boolean first = true;
        for (Vector2 vertex : vertices) {
            if (first) {
                first = false;
            }
            else {
                builder.append(", ");
            }
            builder.append(vertex);
        }
        builder.append("]");
        return builder.toString();
    }
}
