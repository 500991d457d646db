/*
 * Builds a flat unit square centred on the origin in the z = 0 plane, spanning -0.5 to 0.5 on x
 * and y. It takes an optional colour (opaque white by default) and an optional texture.
 */
package jp.torrerix.cg;

import java.util.Iterator;
import java.util.List;

import jp.torrerix.math.Vector3;

public class Quad extends Surface {
    public Quad() {
        this(new Color(255, 255, 255, 255));
    }
    
    public Quad(Color color) {
        this(color, null);
    }
    
    public Quad(Texture texture) {
        this(new Color(255, 255, 255, 255), texture);
    }
    
    public Quad(Color color, Texture texture) {
        super(1, 1, color, texture);
        // A 1 by 1 surface yields four vertices. They are set in the order left-bottom,
        // right-bottom, left-top, right-top, so that order must match the iteration order of the
        // surface.
        List<Vector3> vertices = super.getVertices();
        Iterator<Vector3> it = vertices.iterator();
        
        Vector3 leftBottomVertex = it.next();
        leftBottomVertex.x = -0.5;
        leftBottomVertex.y = -0.5;
        leftBottomVertex.z = 0;
        
        Vector3 rightBottomVertex = it.next();
        rightBottomVertex.x = 0.5;
        rightBottomVertex.y = -0.5;
        rightBottomVertex.z = 0;
        
        Vector3 leftTopVertex = it.next();
        leftTopVertex.x = -0.5;
        leftTopVertex.y = 0.5;
        leftTopVertex.z = 0;
        
        Vector3 rightTopVertex = it.next();
        rightTopVertex.x = 0.5;
        rightTopVertex.y = 0.5;
        rightTopVertex.z = 0;
    }
}
