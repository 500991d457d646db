package com.zenlabex.uiif.commonlib.model.oma;

/**
 * FactoryOma.<br>
 * <br>
 */
public final class FactoryOma {

    /**
     * Private constructor.
     */
    private FactoryOma() {
        // Default constructor
    }

    /**
     * get AbsOma instance for the given carrier.
     *
     * @param kisyu carrier code (1: docomo, 2: SoftBank, 3: KDDI)
     * @return AbsOma, or null for an unknown code
     */
    public static AbsOma getOma(int kisyu) {
        AbsOma oma = null;

        switch (kisyu) {
        case 1:
            oma = new DocomoOma();
            break;
        case 2:
            oma = new SoftBankOma();
            break;
        case 3:
            oma = new KddiOma();
            break;
        default:
            break;
        }

        return oma;
    }

}
