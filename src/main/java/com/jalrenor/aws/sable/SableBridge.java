package com.jalrenor.aws.sable;

import com.jalrenor.aws.JalreNorSystem;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Integration with Sable physics moving structures. A block inside a sub-level
 * sits at a plot-space position that differs from its real world position.
 * <p>
 * Every hook into Sable is discovered reflectively here, so this class is the
 * single seam to adapt if Sable's API differs in an installed version:
 * <ul>
 *   <li>{@code getTrackingSubLevel(Entity)} → sub-level the entity rides (or null)</li>
 *   <li>{@code service.getContaining(Level, Vec3|BlockPos)} → sub-level at a plot position (or null)</li>
 *   <li>{@code subLevel.logicalPose().transformPosition(Vec3)} → world (projectOutOfSubLevel fallback)</li>
 * </ul>
 * Failures degrade to world-space passthrough.
 */
public final class SableBridge {

	// Service singletons to try, as {class name, static field name}.
	private static final String[][] SERVICE_CANDIDATES = {
			{"dev.ryanhcode.sable.companion.SableCompanion", "INSTANCE"},
			{"dev.ryanhcode.sable.Sable", "HELPER"},
			{"dev.ryanhcode.sable.api.SableCompanion", "INSTANCE"}
	};
	// Classes that may hold a static getTrackingSubLevel(Entity).
	private static final String[] ENTITY_UTIL_CANDIDATES = {
			"dev.ryanhcode.sable.api.entity.EntitySubLevelUtil",
			"dev.ryanhcode.sable.companion.EntitySubLevelUtil",
			"dev.ryanhcode.sable.entity.EntitySubLevelUtil"
	};

	private static boolean initialised = false;
	private static boolean available = false;
	private static Object service;

	/** Classes to scan for methods: the service's runtime + declared types. */
	private static final List<Class<?>> serviceTypes = new ArrayList<>();

	private static Method mProject;            // projectOutOfSubLevel(Level, Vec3) -> Vec3
	private static Method mContainingVec;      // getContaining(Level, Vec3) -> subLevel
	private static Method mContainingPos;      // getContaining(Level, BlockPos) -> subLevel
	private static Method mInPlotVec;          // isInPlotGrid(Level, Vec3) -> boolean
	private static Method mInPlotPos;          // isInPlotGrid(Level, BlockPos) -> boolean
	private static Method mTrackingStatic;     // EntitySubLevelUtil.getTrackingSubLevel(Entity)
	private static Object trackingTarget;
	private static Method mTrackingOnService;  // service.getTrackingSubLevel(Entity)

	// Pose accessor and its forward/inverse transforms, discovered lazily per
	// runtime sub-level type at call time.
	private static Method mPoseGetter;
	private static Method mPoseForward;
	private static Method mPoseInverse;
	private static Method mUniqueId;
	private static boolean poseLookupDone = false;

	private static boolean loggedProjectFailure = false;
	private static boolean loggedInverseMissing = false;

	private SableBridge() {}

	private static synchronized void init() {
		if (initialised) return;
		// Set before any lookup, so init never runs twice, even after a failure. The nested init()
		// inside describe() also returns at once instead of recursing.
		initialised = true;
		try {
			for (String[] c : SERVICE_CANDIDATES) {
				try {
					// Only a missing class or field moves on to the next candidate. Any other
					// reflective error ends the whole search through the outer catch.
					Class<?> cls = Class.forName(c[0]);
					Field f = cls.getField(c[1]);
					Object inst = f.get(null);
					// A singleton that is still null is skipped like a missing one.
					if (inst != null) {
						service = inst;
						// Declared type, runtime type and holder class are all scanned with their
						// supertypes, since the methods may be declared on any of them.
						addType(f.getType());
						addType(inst.getClass());
						addType(cls);
						break;
					}
				} catch (ClassNotFoundException | NoSuchFieldException ignored) {
				}
			}
			if (service != null) {
				mProject = findMethod(serviceTypes, false, "projectOutOfSubLevel", Level.class, Vec3.class);
				mContainingVec = findMethod(serviceTypes, false, "getContaining", Level.class, Vec3.class);
				mContainingPos = findMethod(serviceTypes, false, "getContaining", Level.class, BlockPos.class);
				mInPlotVec = findMethod(serviceTypes, false, "isInPlotGrid", Level.class, Vec3.class);
				mInPlotPos = findMethod(serviceTypes, false, "isInPlotGrid", Level.class, BlockPos.class);
				mTrackingOnService = findMethod(serviceTypes, false, "getTrackingSubLevel", Entity.class);
			}
			// The tracking method may also be static on an EntitySubLevelUtil class.
			for (String name : ENTITY_UTIL_CANDIDATES) {
				try {
					Class<?> cls = Class.forName(name);
					Method m = findMethod(List.of(cls), true, "getTrackingSubLevel", Entity.class);
					if (m != null) {
						mTrackingStatic = m;
						break;
					}
				} catch (ClassNotFoundException ignored) {
				}
			}
			// Static tracking alone is enough to report availability, although every service-based
			// call then returns null, false or the input position.
			available = service != null || mTrackingStatic != null;
		} catch (Throwable t) {
			available = false;
			JalreNorSystem.LOGGER.warn("Sable bridge init failed: {}", t.toString());
		}
		JalreNorSystem.LOGGER.info("Sable bridge: {}", describe());
	}

	/**
	 * The contains check stops shared interfaces being added twice. Order is the class, then its
	 * interfaces depth first, then the superclass.
	 */
	private static void addType(Class<?> c) {
		if (c == null || serviceTypes.contains(c)) return;
		serviceTypes.add(c);
		for (Class<?> i : c.getInterfaces()) addType(i);
		addType(c.getSuperclass());
	}

	/**
	 * Best public method matching name + arity, scored by assignable param types
	 * (exact beats assignable) and owner accessibility (public beats package).
	 */
	private static Method findMethod(List<Class<?>> roots, boolean wantStatic, String name, Class<?>... args) {
		Method best = null;
		int bestScore = -1;
		for (Class<?> root : roots) {
			// getMethods yields only public methods, inherited ones included.
			for (Method m : root.getMethods()) {
				if (!m.getName().equals(name)) continue;
				if (Modifier.isStatic(m.getModifiers()) != wantStatic) continue;
				Class<?>[] p = m.getParameterTypes();
				if (p.length != args.length) continue;
				// Example for (Level, Vec3): both types exact in a public class scores 1+2+2+1 =
				// 6. A (Object, Vec3) overload in a package-private class scores 1+2+0 = 3. On a
				// tie the first one found is kept.
				int score = 1; // any name+arity match
				boolean ok = true;
				for (int i = 0; i < p.length; i++) {
					if (!p[i].isAssignableFrom(args[i])) { ok = false; break; }
					if (p[i] == args[i]) score += 2; // exact param type
				}
				if (!ok) continue;
				if (Modifier.isPublic(m.getDeclaringClass().getModifiers())) score += 1;
				if (score > bestScore) {
					bestScore = score;
					best = m;
				}
			}
		}
		if (best != null) {
			try {
				// A public method on a non-public class cannot be invoked without this. If this
				// throws, the later invoke may fail, and callers catch that.
				best.setAccessible(true);
			} catch (Throwable ignored) {
			}
		}
		return best;
	}

	public static boolean isAvailable() {
		init();
		return available;
	}

	public static Object trackingSubLevel(Entity entity) {
		init();
		if (entity == null) return null;
		try {
			// A null or a failure from the static hook falls through to the service method.
			if (mTrackingStatic != null) {
				Object r = mTrackingStatic.invoke(null, entity);
				if (r != null) return r;
			}
		} catch (Throwable ignored) {
		}
		try {
			if (mTrackingOnService == null || service == null) return null;
			return mTrackingOnService.invoke(service, entity);
		} catch (Throwable t) {
			return null;
		}
	}

	public static Object subLevelAt(Level level, Vec3 pos) {
		init();
		if (level == null || pos == null || service == null) return null;
		try {
			if (mContainingVec != null) return mContainingVec.invoke(service, level, pos);
			// containing floors each coordinate, e.g. (1.7, -0.2, 3.0) becomes block (1, -1, 3).
			if (mContainingPos != null) return mContainingPos.invoke(service, level, BlockPos.containing(pos));
			return null;
		} catch (Throwable t) {
			return null;
		}
	}

	public static Object subLevelAt(Level level, BlockPos pos) {
		init();
		if (level == null || pos == null || service == null) return null;
		try {
			// A null answer is final. Only a missing or throwing method reaches the fallback.
			if (mContainingPos != null) return mContainingPos.invoke(service, level, pos);
		} catch (Throwable ignored) {
		}
		// Block (1, -1, 3) is looked up at (1.5, -0.5, 3.5).
		return subLevelAt(level, Vec3.atCenterOf(pos));
	}

	public static boolean isInPlotGrid(Level level, BlockPos pos) {
		init();
		if (level == null || pos == null || service == null) return false;
		try {
			// A false answer is final. The fallback below runs only when neither method exists or
			// one throws, and then being inside any sub-level counts.
			if (mInPlotPos != null) return Boolean.TRUE.equals(mInPlotPos.invoke(service, level, pos));
			if (mInPlotVec != null) return Boolean.TRUE.equals(mInPlotVec.invoke(service, level, Vec3.atCenterOf(pos)));
		} catch (Throwable ignored) {
		}
		return subLevelAt(level, pos) != null;
	}

	/**
	 * Projects a plot-space position into world space via Sable, falling back
	 * to the containing sub-level's pose; returns {@code pos} unchanged when
	 * neither applies.
	 */
	public static Vec3 toWorld(Level level, Vec3 pos) {
		init();
		if (level == null || pos == null) return pos;
		if (service == null) return pos; // Sable absent or unavailable → world == plot
		try {
			// A null or non-vector projection result drops through to the pose fallback.
			if (mProject != null) {
				Vec3 v = asVec3(mProject.invoke(service, level, pos));
				if (v != null) return v;
			}
		} catch (Throwable t) {
			// Warned once per run; later failures fall through silently.
			if (!loggedProjectFailure) {
				loggedProjectFailure = true;
				JalreNorSystem.LOGGER.warn("Sable projectOutOfSubLevel failed: {}", t.toString());
			}
		}
		try {
			// Fallback: transform out of the containing sub-level's pose.
			Object sub = subLevelAt(level, pos);
			// A position outside every sub-level is already in world space.
			if (sub == null) return pos;
			Vec3 v = poseTransform(sub, pos, false);
			return v != null ? v : pos;
		} catch (Throwable ignored) {
			return pos;
		}
	}

	/** World position of the centre of block {@code pos}. */
	public static Vec3 blockToWorld(Level level, BlockPos pos) {
		return toWorld(level, Vec3.atCenterOf(pos));
	}

	/**
	 * Applies {@code subLevel}'s inverse pose transform to {@code worldPos},
	 * without any plot-grid membership check. Returns null for a null argument
	 * or when no inverse transform can be found or invoked.
	 */
	public static Vec3 toPlot(Object subLevel, Vec3 worldPos) {
		init();
		if (subLevel == null || worldPos == null) return null;
		Vec3 v = poseTransform(subLevel, worldPos, true);
		// Logged only for the first missing inverse.
		if (v == null && !loggedInverseMissing) {
			loggedInverseMissing = true;
			JalreNorSystem.LOGGER.info("Sable bridge: no inverse pose transform found — sensors placed before AWS 1.1.4.1 may need to be re-placed (new ones are tracked automatically)");
		}
		return v;
	}

	/**
	 * Same-sub-level check: instance equality first, then a unique id whose
	 * accessor is found at call time.
	 */
	public static boolean sameSubLevel(Object a, Object b) {
		if (a == null || b == null) return false;
		if (a == b || a.equals(b)) return true;
		try {
			Object ia = uniqueId(a);
			Object ib = uniqueId(b);
			// Nulls never match, so two distinct sub-levels without an id accessor count as
			// different.
			return ia != null && ia.equals(ib);
		} catch (Throwable ignored) {
			return false;
		}
	}

	private static Object uniqueId(Object sub) throws Throwable {
		// The cached accessor is reused while the object fits its declaring class. A failed search
		// caches null and is retried on the next call. Names are tried in order and the first hit
		// wins.
		if (mUniqueId == null || !mUniqueId.getDeclaringClass().isInstance(sub)) {
			Method found = null;
			for (String n : new String[]{"getUniqueId", "uniqueId", "getUUID", "getId", "id"}) {
				found = findMethod(List.of(sub.getClass()), false, n);
				if (found != null) break;
			}
			mUniqueId = found;
		}
		return mUniqueId == null ? null : mUniqueId.invoke(sub);
	}

	/**
	 * Apply (or invert) {@code subLevel}'s logical pose via reflection, resolving
	 * the pose accessor and its transform methods lazily for this runtime type.
	 * Re-resolves if pose resolution previously failed (so it isn't a permanent one-shot).
	 */
	private static Vec3 poseTransform(Object sub, Vec3 pos, boolean inverse) {
		try {
			// Same caching as uniqueId: re-searched when the cached getter does not fit this
			// object's type.
			if (mPoseGetter == null || !mPoseGetter.getDeclaringClass().isInstance(sub)) {
				Method g = null;
				for (String n : new String[]{"logicalPose", "getLogicalPose", "pose", "getPose"}) {
					g = findMethod(List.of(sub.getClass()), false, n);
					if (g != null) break;
				}
				mPoseGetter = g;
				// A new getter may return a different pose type, so the transforms are looked up
				// again.
				poseLookupDone = false;
			}
			if (mPoseGetter == null) return null;
			Object pose = mPoseGetter.invoke(sub);
			if (pose == null) return null;
			// Also re-searches on every call while no forward transform has been found.
			if (!poseLookupDone || mPoseForward == null || !mPoseForward.getDeclaringClass().isInstance(pose)) {
				List<Class<?>> types = new ArrayList<>();
				collect(pose.getClass(), types);
				mPoseForward = findMethod(types, false, "transformPosition", Vec3.class);
				// Cleared first so an inverse from a previous pose type is never reused.
				mPoseInverse = null;
				for (String n : new String[]{
						"transformPositionInverse", "inverseTransformPosition",
						"untransformPosition", "transformPositionInv"}) {
					mPoseInverse = findMethod(types, false, n, Vec3.class);
					if (mPoseInverse != null) break;
				}
				poseLookupDone = true;
			}
			Method m = inverse ? mPoseInverse : mPoseForward;
			if (m == null) return null;
			return asVec3(m.invoke(pose, pos));
		} catch (Throwable t) {
			return null;
		}
	}

	private static void collect(Class<?> c, List<Class<?>> out) {
		if (c == null || out.contains(c)) return;
		out.add(c);
		for (Class<?> i : c.getInterfaces()) collect(i, out);
		collect(c.getSuperclass(), out);
	}

	private static Vec3 asVec3(Object o) {
		if (o == null) return null;
		if (o instanceof Vec3 v) return v;
		try {
			// Each axis is probed separately, record-style accessor first, then getter.
			Double x = num(o, "x", "getX");
			Double y = num(o, "y", "getY");
			Double z = num(o, "z", "getZ");
			// NaN or infinite components count as no result, so callers keep the input position
			// instead.
			if (x == null || y == null || z == null || !Double.isFinite(x) || !Double.isFinite(y) || !Double.isFinite(z)) return null;
			return new Vec3(x, y, z);
		} catch (Throwable ignored) {
			return null;
		}
	}

	private static Double num(Object o, String... names) {
		for (String n : names) {
			try {
				// Only public zero-argument methods are found. A non-numeric result moves on to
				// the next name.
				Method m = o.getClass().getMethod(n);
				Object r = m.invoke(o);
				if (r instanceof Number num) return num.doubleValue();
			} catch (ReflectiveOperationException ignored) {
			}
		}
		return null;
	}

	public static String describe() {
		init();
		// Insertion order keeps the summary entries in this fixed order.
		Set<String> parts = new LinkedHashSet<>();
		parts.add(service == null ? "service=NONE" : "service=" + service.getClass().getSimpleName());
		parts.add("project=" + yn(mProject));
		parts.add("containing=" + yn(mContainingVec != null ? mContainingVec : mContainingPos));
		parts.add("plotGrid=" + yn(mInPlotVec != null ? mInPlotVec : mInPlotPos));
		parts.add("tracking=" + yn(mTrackingStatic != null ? mTrackingStatic : mTrackingOnService));
		// "(lazy)" stays until poseTransform has completed a pose lookup.
		parts.add("pose=" + yn(mPoseGetter) + "/" + yn(mPoseForward) + "/" + yn(mPoseInverse)
				+ (poseLookupDone ? "" : "(lazy)"));
		return String.join(", ", parts);
	}

	private static String yn(Method m) {
		return m == null ? "no" : "yes";
	}
}
