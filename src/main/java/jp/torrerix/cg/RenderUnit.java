/*
 * Pairs an element with the node that places it in the world. It renders the element under that
 * node's world transform and restores the previous transform afterwards.
 */
package jp.torrerix.cg;

public class RenderUnit {
    private Element element;
    private Node node;
    
    public RenderUnit(Element element, Node node) {
        this.element = element;
        this.node = node;
    }
    
    public Element getElement() {
        return element;
    }
    
    public Node getNode() {
        return node;
    }
    
    public void render() {
        // Push and pop bracket the transform so it does not leak into later units.
        element.pushTransformation();
        element.transform(node.getTransformationToWorld());
        element.render();
        element.popTransformation();
    }
}
