/*
 * Stand-in helper: the record that the analytics and attribution stand-ins in stubs/ keep of
 * each call the app makes to them, so a person or a test can see what was reported.
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Recorder {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static void record(String call) {
        calls.add(call);
        System.out.println("[stand-in] " + call);
    }
}
