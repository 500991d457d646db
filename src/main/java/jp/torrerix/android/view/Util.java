/*
 * Builds the app's own custom-attribute XML namespace from its application package name.
 */
package jp.torrerix.android.view;

import android.content.Context;

class Util {
    private Util() {
    }

    static String getNamespace(Context context) {
        return "http://schemas.android.com/apk/res/" + context.getApplicationContext().getPackageName();
    }
}
