/*
 * Base for a request kept for later replay. It carries a tag, string parameters, a single flag and
 * a priority, is Serializable so it can be stored, and sorts by priority.
 */
package jump.conversion.network.models;

import java.io.Serializable;
import java.util.HashMap;

import jump.conversion.network.interfaces.PendingCallInterface;

public abstract class PendingCall implements Serializable, Comparable {

    protected HashMap<String, String> parameters;
    protected String tag = "";
    int status = 0;
    boolean single;
    int priority;

    public PendingCall (String tag, HashMap<String, String> parameters, boolean single, int priority) {

        this.tag = tag;
        this.parameters = parameters;
        this.single = single;
        this.priority = priority;

    }

    public void setStatus (int status) {
        this.status = status;
    }

    public int getStatus () {
        return this.status;
    }

    public void setParameters(HashMap<String, String> parameters) {
        this.parameters = parameters;
    }

    public String getTag () {
        return this.tag;
    }

    public boolean isSingle() {
        return single;
    }

    public HashMap<String, String> getParameters() {
        return parameters;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * The base version does nothing, so a subclass that should replay a request must override it.
     */
    public void execute (PendingCallInterface caller) {

    }

    @Override
    public int compareTo(Object anotherPendingCall) {

        // Sorts by ascending priority: priorities 1 and 3 give -2, so 1 comes first. The argument
        // must be a PendingCall, or the cast throws ClassCastException.
        return this.getPriority() - ((PendingCall) anotherPendingCall).getPriority();

    }

}
