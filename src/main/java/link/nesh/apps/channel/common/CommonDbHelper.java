/*
 * Passes the context to DbHelperBase; both lookup overrides return null, so every id and the full
 * name list resolve to null.
 */
package link.nesh.apps.channel.common;

import android.content.Context;

import java.util.ArrayList;

import link.nesh.apps.nscore.db.DbHelperBase;

public class CommonDbHelper extends DbHelperBase {

    public CommonDbHelper(Context context) {
        super(context);
    }

    @Override
    public String getName(int id) {
        return null;
    }

    @Override
    public ArrayList<String> getAllNames() {
        return null;
    }
}
