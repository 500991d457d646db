/*
 * Pairs a step that applies render state with one that clears it.
 */
package jp.torrerix.cg;

public interface RenderSetting {
    public void apply();
    public void clear();
}
