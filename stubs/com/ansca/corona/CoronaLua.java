/* Stand-in for Corona's CoronaLua: helpers on a Lua state. */
package com.ansca.corona;

import com.naef.jnlua.LuaState;

public final class CoronaLua {
    private CoronaLua() {
    }

    // Frees a reference in Lua's registry; a negative one holds nothing, as with luaL_unref.
    public static void deleteRef(LuaState L, int ref) {
        if (ref >= 0) {
            L.unref(LuaState.REGISTRYINDEX, ref);
        }
    }
}
