/*
 * Stand-in for JNLua's LuaState: one real Lua state, run by LuaJ, with Lua's standard libraries.
 * Java functions see a stack frame as in Lua's C API: the called function, its arguments at
 * 1..n, then what they push; negative indexes count from the top.
 */
package com.naef.jnlua;

import java.util.ArrayList;
import java.util.List;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

public class LuaState {
    public static final int REGISTRYINDEX = -10000;

    private final Globals globals = JsePlatform.standardGlobals();
    private final LuaTable registry = new LuaTable();
    // The running frame; slot 0 holds the called function, or nil outside any call.
    private List<LuaValue> stack = new ArrayList<>(List.of(LuaValue.NIL));

    // The value at index, or null where there is none.
    private LuaValue get(int index) {
        int i = index > 0 ? index : stack.size() + index;
        return i > 0 && i < stack.size() ? stack.get(i) : null;
    }

    private LuaError argError(int index, String expected) {
        LuaValue v = get(index);
        return new LuaError("bad argument #" + index + " (" + expected + " expected, got "
                + (v == null ? "no value" : v.typename()) + ")");
    }

    private LuaValue function(JavaFunction f) {
        return new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs args) {
                List<LuaValue> caller = stack;
                stack = new ArrayList<>();
                stack.add(this);
                for (int i = 1; i <= args.narg(); i++) {
                    stack.add(args.arg(i));
                }
                try {
                    int n = f.invoke(LuaState.this);
                    return LuaValue.varargsOf(stack.subList(stack.size() - n, stack.size()).toArray(new LuaValue[0]));
                } catch (LuaError e) {
                    throw e;
                } catch (RuntimeException e) {
                    throw new LuaError(e);
                } finally {
                    stack = caller;
                }
            }
        };
    }

    /**
     * A syntax error escapes as LuaJ's LuaError, where JNLua throws LuaSyntaxException.
     */
    public void load(String chunk, String chunkname) {
        stack.add(globals.load(chunk, chunkname));
    }

    /**
     * Lua errors escape as LuaError rather than JNLua's LuaRuntimeException, and a returnCount of
     * MULTRET (-1) pushes no results here, where JNLua pushes them all.
     */
    public void call(int argCount, int returnCount) {
        List<LuaValue> called = stack.subList(stack.size() - argCount - 1, stack.size());
        LuaValue f = called.get(0);
        Varargs args = LuaValue.varargsOf(called.subList(1, called.size()).toArray(new LuaValue[0]));
        called.clear();
        Varargs results = f.invoke(args);
        for (int i = 1; i <= returnCount; i++) {
            stack.add(results.arg(i));
        }
    }

    public void register(String moduleName, NamedJavaFunction[] functions) {
        LuaTable module = new LuaTable();
        for (NamedJavaFunction f : functions) {
            module.set(f.getName(), function(f));
        }
        globals.get("package").get("loaded").set(moduleName, module);
        stack.add(module);
    }

    public void unref(int index, int reference) {
        (index == REGISTRYINDEX ? registry : get(index)).set(reference, LuaValue.NIL);
    }

    public LuaType type(int index) {
        LuaValue v = get(index);
        return v == null ? null : LuaType.values()[v.type()];
    }

    public boolean isBoolean(int index) {
        LuaValue v = get(index);
        return v != null && v.isboolean();
    }

    public boolean isNumber(int index) {
        LuaValue v = get(index);
        return v != null && v.isnumber();
    }

    public String toString(int index) {
        LuaValue v = get(index);
        return v != null && v.isstring() ? v.tojstring() : null;
    }

    public double toNumber(int index) {
        return isNumber(index) ? get(index).checkdouble() : 0;
    }

    public boolean checkBoolean(int index) {
        if (!isBoolean(index)) {
            throw argError(index, "boolean");
        }
        return get(index).toboolean();
    }

    public double checkNumber(int index) {
        if (!isNumber(index)) {
            throw argError(index, "number");
        }
        return toNumber(index);
    }

    public String checkString(int index) {
        String s = toString(index);
        if (s == null) {
            throw argError(index, "string");
        }
        return s;
    }

    public void pushNil() {
        stack.add(LuaValue.NIL);
    }

    public void pushBoolean(boolean b) {
        stack.add(LuaValue.valueOf(b));
    }

    public void pushJavaFunction(JavaFunction f) {
        stack.add(function(f));
    }

    public void pop(int count) {
        stack.subList(stack.size() - count, stack.size()).clear();
    }

    // Pops a key and pushes the next key and value of the table at index; false at its end.
    public boolean next(int index) {
        LuaValue t = get(index);
        Varargs next = (t == null ? LuaValue.NIL : t).checktable().next(stack.remove(stack.size() - 1));
        if (next.arg1().isnil()) {
            return false;
        }
        stack.add(next.arg1());
        stack.add(next.arg(2));
        return true;
    }
}
