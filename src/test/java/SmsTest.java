/*
 * Checks that the game's SMS sending fails while the static paid flag on the SMS connection class
 * is false, and succeeds once the test sets it. It also checks that the life-buying screen refuses
 * a purchase while unpaid. The flag is shared static state, so the finally block always clears it
 * again for later tests in the same JVM.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

/** The SMS stand-in: Connector.open("sms://...") in the running MIDlet reaches it, and it answers unpaid. */
public class SmsTest {
    @Test
    public void smsIsUnpaidUnlessTheTestPays() throws Exception {
        Phone.start();
        // sendSms is private and static, since it is invoked with a null target, so reflection and
        // setAccessible are needed to call it.
        Method send = Phone.type("GameCanvas").getDeclaredMethod("sendSms", String.class);
        send.setAccessible(true);
        assertFalse((Boolean) send.invoke(null, "hello"));
        // Buying a life (state 21) is refused while unpaid.
        Phone.newGame();
        Phone.set("Role", "hp", 10);
        Phone.set("GameCanvas", "screenState", 21);
        Phone.tap(Phone.SOFT_LEFT);
        assertEquals(21, Phone.state());
        assertEquals(10, Phone.num("Role", "hp"));
        org.microemu.cldc.sms.Connection.paid = true;
        try {
            assertTrue((Boolean) send.invoke(null, "hello"));
            Phone.tap(Phone.SOFT_LEFT);
            // Once paid, the same soft-left tap leaves state 21 for 9 and raises hp from 10 to
            // 120.
            assertEquals(9, Phone.state());
            assertEquals(120, Phone.num("Role", "hp"));
        } finally {
            org.microemu.cldc.sms.Connection.paid = false;
        }
    }
}
