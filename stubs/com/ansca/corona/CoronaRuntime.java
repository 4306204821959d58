/*
 * Stand-in for Corona's runtime: it holds the app's Lua state, in which require "plugin.NAME"
 * creates plugin.NAME.LuaLoader and returns what its invoke returns, as Corona does.
 */
package com.ansca.corona;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

public class CoronaRuntime {
    private final LuaState luaState = new LuaState();

    CoronaRuntime() {
        luaState.load("table.insert(package.searchers, (...))", "=corona");
        luaState.pushJavaFunction(L -> {
            try {
                L.pushJavaFunction((JavaFunction) Class.forName(L.checkString(1) + ".LuaLoader")
                        .getConstructor().newInstance());
                return 1;
            } catch (ReflectiveOperationException e) {
                return 0;
            }
        });
        luaState.call(1, 0);
    }

    public LuaState getLuaState() {
        return luaState;
    }
}
