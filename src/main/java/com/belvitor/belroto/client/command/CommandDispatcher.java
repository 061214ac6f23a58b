/*
 * Maps command names to public methods of registered targets through reflection, and invokes them
 * with a tokenizer of arguments. register scans the target's public methods whose names begin with
 * "process" and stores a MethodBinding under the rest of the name. dispatch looks that name up and
 * invokes the bound method with the tokenizer as its only argument. Registering the same command
 * name again replaces the earlier binding, because the table is keyed by name alone.
 */
package com.belvitor.belroto.client.command;

import com.belvitor.belroto.client.ClientLog;
import com.belvitor.belroto.client.ResourceMarker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.StringTokenizer;

public final class CommandDispatcher {
    /**
     * Keys are command names with the prefix removed, and values are MethodBinding objects.
     */
    private Hashtable handlers = new Hashtable();

    public final void register(ResourceMarker target) {
        Method[] methods = target.getClass().getMethods();

        for (int i = 0; i < methods.length; i++) {
            String method_name;
            if ((method_name = methods[i].getName()).startsWith("process")) {
                System.out.println(" ==============> method name: " + method_name);
                // Command name is the method name without the "process" prefix
                String command = method_name.substring(7);
                // Example: processLogin is stored under "Login".
                handlers.put(command, new MethodBinding(target, methods[i]));
            }
        }
    }

    /**
     * Returns true only when a binding exists and its invocation finished without throwing. An
     * unknown command, or any exception raised during lookup or invocation, is logged and yields
     * false.
     */
    public final boolean dispatch(String cmd, StringTokenizer st) {
        MethodBinding binding;
        boolean processed_cmd = false;

        try {
            if ((binding = (MethodBinding)handlers.get(cmd)) != null) {
                Method method;

                (method = binding.getMethod()).invoke(binding.getTarget(), new Object[] { st });
                processed_cmd = true;
            }
        } catch (InvocationTargetException invocationException) {
          	// Unwraps the reflection wrapper so the log shows the exception the handler itself
          	// threw.
          	invocationException.getTargetException().printStackTrace();
        	ClientLog.getDelegate().println("Error", invocationException.getTargetException());
        } catch (Exception exception) {
        	ClientLog.getDelegate().println("Error", exception);
        }
        return processed_cmd;
    }
}
