package j5;

import java.util.concurrent.Callable;

/** Camera library internal: one queued engine job: a its name, b its task, c its work, d whether errors go to the callback. */
public final class c_2 {
    public String a = "";
    public e2.o_2 b = new e2.o_2();
    public Callable c;
    public boolean d;
}
