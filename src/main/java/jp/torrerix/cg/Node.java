/*
 * Builds a tree of scene nodes, each holding render elements and a local transformation inherited
 * from ConcreteTransformation. Parent and child links are kept in step: every attach path goes
 * through safeSetParent, which refuses a node that already has a parent, and every detach path
 * clears that link. The world matrix is cached per node and recomputed by walking up to the root,
 * and setTransformation or reparenting marks it stale. createRenderUnits walks enabled subtrees
 * depth first, pairs each element with its node, then orders the units by each node's effective
 * priority.
 */
package jp.torrerix.cg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.torrerix.math.Matrix4x4;

public class Node extends ConcreteTransformation {
    /**
     * Thrown when an attached node is attached again by addChild, insertChild or the wrapping
     * constructor; setParent detaches first, so it does not throw this.
     */
    public static class NodeHasAlreadyHadParentException extends RuntimeException {
        private static final long serialVersionUID = 1L;
        
        public NodeHasAlreadyHadParentException(String string) {
            super(string);
        }
    }
    
    private Node parent;
    private List<Node> children;
    private List<Element> elements;
    private boolean enabled;
    private Matrix4x4 transformationToWorld;
    /**
     * Dirty flag for the cached world matrix; it starts true so the first query computes it.
     */
    private boolean shouldUpdateTransformationToWorld;
    /**
     * NaN means unset, so getPriority falls back to the parent chain.
     */
    private double priority;
    
    public Node() {
        this(new ArrayList<Element>());
    }
    
    public Node(Element element) {
        this(new ArrayList<Element>(Collections.singleton(element)));
    }
    
    /**
     * Copies the list, so later changes to the caller's list do not reach this node.
     */
    public Node(List<Element> elements) {
        children = new ArrayList<Node>();
        this.elements = new ArrayList<Element>(elements);
        enabled = true;
        shouldUpdateTransformationToWorld = true;
        priority = Double.NaN;
    }

    /**
     * Makes the given node this node's only child, and throws if that node already has a parent.
     */
    public Node(Node node) {
        this();
        privateAddChild(node);
    }
    
    public List<Node> getChildren() {
        return Collections.unmodifiableList(children);
    }
    
    public List<Element> getElements() {
        return Collections.unmodifiableList(elements);
    }
    
    public double getPriority() {
        // Example: a NaN child under a parent set to 2 reports 2, and a root left at NaN reports
        // 0.
        return Double.isNaN(priority) ? (parent != null ? parent.getPriority() : 0) : priority;
    }
    
    public void setPriority(double priority) {
        this.priority = priority;
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    @Override
    public void setTransformation(Matrix4x4 transformation) {
        super.setTransformation(transformation);
        shouldUpdateTransformationToWorld = true;
    }

    /**
     * Walks up to the root first, so a stale ancestor recomputes and marks its children stale
     * before this node checks its own flag.
     */
    public Matrix4x4 getTransformationToWorld() {
        Matrix4x4 parentTransformationToWorld = null;
        if (parent != null) {
            parentTransformationToWorld = parent.getTransformationToWorld();
        }
        if (shouldUpdateTransformationToWorld) {
            if (parentTransformationToWorld != null) {
                transformationToWorld = parentTransformationToWorld.multiply(getTransformation());
            } else {
                transformationToWorld = getTransformation();
            }
            shouldUpdateTransformationToWorld = false;
            // Children must recompute, because their result is built on this matrix.
            for (Node node : children) {
                node.shouldUpdateTransformationToWorld = true;
            }
        }
        return transformationToWorld;
    }
    
    public void setTransformationToWorld(Matrix4x4 transformation) {
        if (parent != null) {
            Matrix4x4 parentTransformationToWorld = parent.getTransformationToWorld();
            // Solves parentWorld * local = transformation for local by multiplying by the inverse
            // of the parent's world matrix.
            setTransformation(((Matrix4x4) parentTransformationToWorld.invert()).multiply(transformation));
        } else {
            setTransformation(transformation);
        }
    }
    
    public Node getParent() {
        return parent;
    }
    
    private void safeSetParent(Node node) {
        if (node != null && parent != null) {
            throw new NodeHasAlreadyHadParentException("The node has already has a parent node.");
        }
        parent = node;
        shouldUpdateTransformationToWorld = true;
    }
    
    public void setParent(Node node) {
        // Detaching first means reparenting never fails the already-has-parent check; passing null
        // only detaches.
        removeFromParent();
        safeSetParent(node);
        if (node != null) {
            node.children.add(this);
        }
    }
    
    public void removeFromParent() {
        if (parent != null) {
            parent.removeChild(this);
            shouldUpdateTransformationToWorld = true;
        }
    }
    
    private void privateAddChild(Node node) {
        node.safeSetParent(this);
        children.add(node);
    }
    
    public void addChild(Node node) {
        privateAddChild(node);
    }
    
    public void insertChild(int index, Node node) {
        node.safeSetParent(this);
        children.add(index, node);
    }
    
    public void removeChild(Node node) {
        children.remove(node);// TODO: Should exception be thrown if not found ?
        // Clears the child's parent link and marks its world matrix stale.
        node.safeSetParent(null);
    }
    
    public void removeChild(int index) {
        Node node = children.get(index);
        children.remove(index);
        node.safeSetParent(null);
    }
    
    public void addElement(Element element) {
        elements.add(element);
    }
    
    public void insertElement(int index, Element element) {
        elements.add(index, element);
    }
    
    public void removeElement(Element element) {
        elements.remove(element);// TODO: Should exception be thrown if not found ?
    }
    
    public void removeElement(int index) {
        elements.remove(index);
    }
    
    public List<RenderUnit> createRenderUnits() {
        List<RenderUnit> renderUnits = createUnsortedRenderUnits();
        Collections.sort(renderUnits, new Comparator<RenderUnit>() {
            @Override
            public int compare(RenderUnit lhs, RenderUnit rhs) {
                double lhsPriority = lhs.getNode().getPriority();
                double rhsPriority = rhs.getNode().getPriority();
                // Higher priority sorts first; Collections.sort is stable, so equal priorities
                // keep their depth-first traversal order.
                return lhsPriority < rhsPriority ? 1 : lhsPriority > rhsPriority ? -1 : 0;
            }
        });
        return renderUnits;
    }
    
    public List<RenderUnit> createUnsortedRenderUnits() {
        List<RenderUnit> renderUnits = new ArrayList<RenderUnit>();
        addRenderUnits(renderUnits);
        return renderUnits;
    }
    
    protected void addRenderUnits(List<RenderUnit> renderUnits) {
        // A disabled node hides its whole subtree, not only its own elements.
        if (!enabled) {
            return;
        }
        // A node's own elements come before its descendants' elements, which gives pre-order.
        for (Element e : elements) { 
            RenderUnit renderUnit = new RenderUnit(e, this);
            renderUnits.add(renderUnit);
        }
        for (Node node : children) {
            node.addRenderUnits(renderUnits);
        }
    }
}
