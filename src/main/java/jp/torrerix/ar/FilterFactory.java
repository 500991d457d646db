/*
 * Supplies Filter instances on request; the default adjuster's factory returns a new MeanFilter on
 * each call.
 */
package jp.torrerix.ar;

public interface FilterFactory {

    public Filter createFilter();

}
