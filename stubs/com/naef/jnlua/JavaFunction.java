/* Stand-in for JNLua's JavaFunction: a Java function that Lua can call. */
package com.naef.jnlua;

public interface JavaFunction {
    // Reads its arguments from the stack and returns how many values from the top Lua receives.
    int invoke(LuaState luaState);
}
