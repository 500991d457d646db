/*
 * Builds a sphere of radius 0.5 centred on the origin by filling the grid of a surface with one
 * vertex per stack and slice intersection.
 */
package jp.torrerix.cg;

import java.util.Iterator;
import java.util.List;

import jp.torrerix.math.Vector3;

public class Sphere extends Surface {
    public Sphere(int numberOfSlices, int numberOfStacks, Color color) {
        this(numberOfSlices, numberOfStacks, color, null);
    }
    
    public Sphere(int numberOfSlices, int numberOfStacks, Texture texture) {
        this(numberOfSlices, numberOfStacks, new Color(255, 255, 255, 255), texture);
    }

    public Sphere(int numberOfSlices, int numberOfStacks, Color color, Texture texture) {
        super(numberOfSlices, numberOfStacks, color, texture);
        List<Vector3> vertices = getVertices();
        Iterator<Vector3> vit = vertices.iterator();
        List<Vector3> normals = getNormals();
        Iterator<Vector3> nit = normals.iterator();
        for (int i = 0; i <= numberOfStacks; ++i) {
            // Phi runs from -π/2 to π/2. For example, with 4 stacks, i = 0 gives the bottom pole
            // (z = -0.5) and i = 2 gives the equator (z = 0, ring radius 0.5).
            double phi = Math.PI * ((double)i / numberOfStacks - 0.5);
            double z = Math.sin(phi) / 2;
            double dst = Math.cos(phi) / 2;
            // Uses <= so each ring has slices + 1 vertices. The last one, at theta = 2π, lands on
            // the first.
            for (int j = 0; j <= numberOfSlices; ++j) {
                Vector3 v = vit.next();
                Vector3 n = nit.next();
                double theta = Math.PI * 2 * ((double)j / numberOfSlices);
                // The sphere is centred on the origin, so each normal points the same way as its
                // vertex position.
                n.x = v.x = dst * Math.cos(theta);
                n.y = v.y = dst * Math.sin(theta);
                n.z = v.z = z;
            }
        }
        // Called after the vertices and normals are edited in place.
        refreshBuffers();
    }
}
