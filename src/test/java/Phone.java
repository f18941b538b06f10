import java.lang.reflect.Array;
import java.lang.reflect.Field;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs GameMidlet in MicroEmulator, headless, under MicroEmulator's own MIDlet class loader with an
 * in-memory record store, and drives it through the display as the phone's keys and screen do.
 * The game's classes live in that loader, so their fields are read by name.
 */
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    private Phone() {
    }

    /**
     * Starts the MIDlet and waits for the title screen, ready once loadGame has found no save
     * (each test JVM starts with an empty in-memory record store) and set firstRun.
     */
    static void start() {
        Headless.main(new String[] {"--resizableDevice", "240", "320", "--appclasspath", "target/classes", "GameMidlet"});
        waitFor("title screen", () -> state() == 3 && Boolean.TRUE.equals(get("GameCanvas", "firstRun")));
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static void press(int key) {
        display().keyPressed(key);
    }

    static void release(int key) {
        display().keyReleased(key);
    }

    /** Presses and releases a key, then lets a few frames run. */
    static void tap(int key) {
        press(key);
        release(key);
        frames(3);
    }

    static void touch(int x, int y) {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        frames(3);
    }

    static void frames(int n) {
        try {
            Thread.sleep(n * 100L);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static int state() {
        return num("GameCanvas", "screenState");
    }

    private static ClassLoader midletLoader;

    static Class<?> type(String name) {
        try {
            if (midletLoader == null) {
                midletLoader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
            }
            return Class.forName(name, true, midletLoader);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private static Field field(Class<?> c, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }

    /** A static field of one of the game's classes. */
    static Object get(String cls, String name) {
        try {
            return field(type(cls), name).get(null);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** A field of an object the game holds, e.g. an Enemy. */
    static Object get(Object target, String name) {
        try {
            return field(target.getClass(), name).get(target);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    static int num(String cls, String name) {
        return ((Number) get(cls, name)).intValue();
    }

    static int num(Object target, String name) {
        return ((Number) get(target, name)).intValue();
    }

    static int num(Object array, int i) {
        return ((Number) Array.get(array, i)).intValue();
    }

    static void set(String cls, String name, Object value) {
        try {
            Field f = field(type(cls), name);
            f.set(null, cast(f.getType(), value));
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    static void set(Object target, String name, Object value) {
        try {
            Field f = field(target.getClass(), name);
            f.set(target, cast(f.getType(), value));
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Object cast(Class<?> t, Object v) {
        if (!(v instanceof Number)) {
            return v;
        }
        Number n = (Number) v;
        if (t == byte.class) return n.byteValue();
        if (t == short.class) return n.shortValue();
        if (t == long.class) return n.longValue();
        return n.intValue();
    }

    static Object at(Object array, int i) {
        return Array.get(array, i);
    }

    interface Check {
        boolean ok();
    }

    /** Waits, frame by frame, up to 60 s of game time for the condition. */
    static void waitFor(String what, Check check) {
        for (int i = 0; i < 600; i++) {
            if (check.ok()) {
                return;
            }
            frames(1);
        }
        throw new AssertionError("timed out waiting for " + what + " (screen state " + state() + ")");
    }

    /** The enemies of the running level. */
    static Object[] enemies() {
        Object list = get(get("GameCanvas", "gameLevel"), "enemies");
        Object[] out = new Object[list == null ? 0 : Array.getLength(list)];
        for (int i = 0; i < out.length; i++) {
            out[i] = Array.get(list, i);
        }
        return out;
    }

    /** The nearest living enemy in view, or null. */
    static Object target() {
        Object best = null;
        int bestDistance = 0;
        for (Object e : enemies()) {
            int st = num(e, "state");
            int distance = Math.abs(num(e, "posX") - num("Role", "x")) + 2 * Math.abs(num(e, "posY") - num("Role", "y"));
            if (Boolean.TRUE.equals(get(e, "inView")) && st != 14 && st != 15 && (best == null || distance < bestDistance)) {
                best = e;
                bestDistance = distance;
            }
        }
        return best;
    }

    /** Walks one step toward the left or right. */
    static void step(boolean left) {
        press(left ? 52 : 54);
        frames(1);
        release(left ? 52 : 54);
    }

    /**
     * Plays as a player would until the condition holds: pages dialogs, fights the nearest enemy
     * in reach, and otherwise walks right, jumping where the way is blocked.
     */
    static void playUntil(String what, Check done) {
        int lastX = -1, still = 0;
        boolean walking = false;
        for (int i = 0; i < 3000 && !done.ok(); i++) {
            if (state() != 9 || num("Role", "state") != 1 && num("Role", "state") != 28) {
                release(54);
                walking = false;
            }
            if (state() == 12) {
                tap(53);
                continue;
            }
            if (state() != 9) {
                frames(1);
                continue;
            }
            if (num("Role", "state") == 10) {
                tap(50);
                continue;
            }
            Object e = target();
            int x = num("Role", "x");
            boolean locked = Boolean.TRUE.equals(get("MapRenderer", "cameraLocked"));
            if (e != null && (locked || Math.abs(num(e, "posX") - x) < 120 && Math.abs(num(e, "posY") - num("Role", "y")) < 20)) {
                release(54);
                walking = false;
                int dx = num(e, "posX") - x, dy = num(e, "posY") - num("Role", "y");
                if (Math.abs(dy) < 20) {
                    if (Math.abs(dx) > 40 || dx < 0 != Boolean.TRUE.equals(get("Role", "facingLeft"))) {
                        step(dx < 0);
                    }
                    tap(53);
                } else if (dy < 0 && Math.abs(dx) > 24) {
                    step(dx < 0);
                    if (num("Role", "x") == x) {
                        tap(dx < 0 ? 49 : 51);
                        frames(8);
                    }
                } else if (dy < 0) {
                    tap(50);
                    frames(8);
                } else {
                    step(dx < 0 || x > num("MapRenderer", "cameraX") + 200);
                }
                continue;
            }
            Object exit = at(get("GameLevel", "exitPoints"), num("GameLevel", "level"));
            if (Boolean.TRUE.equals(get("GameLevel", "exitActive")) && Array.getLength(exit) > 0
                    && num(exit, 0) < x - 12 && Math.abs(num(exit, 1) - num("Role", "y") + 24) <= 35) {
                release(54);
                walking = false;
                step(true);
                continue;
            }
            if (locked) {
                release(54);
                walking = false;
                frames(1);
                continue;
            }
            if (!walking) {
                press(54);
                walking = true;
            }
            frames(1);
            still = x == lastX ? still + 1 : 0;
            lastX = x;
            if (still > 3) {
                release(54);
                walking = false;
                waitFor("standing", () -> num("Role", "state") == 0);
                tap(51);
                frames(6);
                still = 0;
            }
        }
        release(54);
        if (!done.ok()) {
            throw new AssertionError("did not reach " + what + " (screen state " + state() + ", x " + num("Role", "x") + ")");
        }
    }

    /**
     * Writes the save record as the game's own save does: level, bonus count, hit count,
     * experience, threshold, skill points, four skill levels, then HP, magic and their maxima.
     */
    static void save(int level, int bonus, int hits, int exp, int threshold, int points, int[] skills,
            int hp, int magic, int hpMax, int magicMax) {
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
            out.writeByte(level);
            out.writeByte(bonus);
            out.writeByte(hits);
            out.writeInt(exp);
            out.writeInt(threshold);
            out.writeByte(points);
            for (int s : skills) {
                out.writeByte(s);
            }
            out.writeShort(hp);
            out.writeShort(magic);
            out.writeShort(hpMax);
            out.writeShort(magicMax);
            byte[] b = bytes.toByteArray();
            javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore("bixuejian", true);
            if (store.getNumRecords() == 0) {
                store.addRecord(b, 0, b.length);
            } else {
                store.setRecord(1, b, 0, b.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The saved record as the game wrote it, in the order of save(). */
    static int[] record() {
        try {
            javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore("bixuejian", false);
            java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(store.getRecord(1)));
            store.closeRecordStore();
            return new int[] {in.readByte(), in.readByte(), in.readByte(), in.readInt(), in.readInt(), in.readByte(),
                in.readByte(), in.readByte(), in.readByte(), in.readByte(),
                in.readShort(), in.readShort(), in.readShort(), in.readShort()};
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The player's four skill levels. */
    static int[] skills() {
        Object s = get("Role", "skillLevels");
        return new int[] {num(s, 0), num(s, 1), num(s, 2), num(s, 3)};
    }

    /** From play: the pause menu's last entry, back to the title. */
    static void quitToTitle() {
        tap(SOFT_LEFT);
        tap(UP);
        tap(FIRE);
    }

    /** Pages the story dialog until play resumes. */
    static void pageDialog() {
        waitFor("dialog", () -> state() == 12);
        while (state() == 12) {
            tap(FIRE);
        }
        waitFor("play", () -> state() == 9);
    }

    /** From the title: new game, skips the intro and pages the opening dialog. */
    static void newGame() {
        tap(FIRE);
        waitFor("intro", () -> state() == 15);
        tap(FIRE);
        pageDialog();
    }

    /**
     * From the title: stores a save at the given level, as an earlier session would have left it,
     * continues it and waits for the level's opening dialog.
     */
    static void continueAt(int level, int bonus, int points, int[] skills, int hp, int magic) {
        save(level, bonus, 1, 0, 100, points, skills, hp, magic, Math.max(120, hp), 120);
        set("GameCanvas", "firstRun", false);
        tap(RIGHT);
        tap(FIRE);
        waitFor("dialog", () -> state() == 12);
    }

    /** The colour of a pixel of the phone's screen. */
    static int pixel(int x, int y) {
        try {
            Field f = org.microemu.app.Common.class.getDeclaredField("emulatorContext");
            f.setAccessible(true);
            org.microemu.EmulatorContext context = (org.microemu.EmulatorContext) f.get(MIDletBridge.getMicroEmulator());
            java.awt.image.BufferedImage image = (java.awt.image.BufferedImage)
                ((org.microemu.device.j2se.J2SEMutableImage) context.getDisplayComponent().getDisplayImage()).getImage();
            return image.getRGB(x, y) & 0xffffff;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
