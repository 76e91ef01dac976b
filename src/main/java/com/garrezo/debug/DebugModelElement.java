/*
 * Base class for the debugger's model elements. It holds the owning GebDebugTarget, which is how
 * launch, debug-target and adapter lookups are answered. Events are sent through the platform's
 * DebugPlugin, and static helpers log exceptions and build error statuses under one plugin id.
 */
package com.garrezo.debug;

import com.garrezo.core.GebException;
import com.garrezo.util.CommonUtils;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IDebugElement;
import org.eclipse.debug.core.model.IDebugTarget;

@SuppressWarnings("restriction")
public abstract class DebugModelElement extends PlatformObject implements IDebugElement {

	public static final String modelIdentifier = "com.garrezo.ide.debug.debugModel";

	private final GebDebugTarget model;

	public DebugModelElement(GebDebugTarget model) {
		// A target passes null and refers to itself. Any other element must get a non-null target,
		// since getLaunch and getDebugTarget read it directly.
		this.model = model != null ? model : this instanceof GebDebugTarget ? (GebDebugTarget) this : null;
	}

	public GebDebugTarget getModel() {
		return model;
	}

	public ILaunch getLaunch() {
		return getModel().getLaunch();
	}

	@Override
	public String getModelIdentifier() {
		return modelIdentifier;
	}

	/*
	 * @see org.eclipse.core.runtime.PlatformObject#getAdapter(java.lang.Class)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> T getAdapter(Class<T> required) {
		// Lookup order is this element, then the owning target, then its launch, then the platform
		// adapter mechanism through super. The first type match wins.
		if (required.isInstance(this))
			return (T) this;
		if (required.isInstance(getModel()))
			return (T) getModel();
		if (required.isInstance(getLaunch()))
			return (T) getLaunch();
		return super.getAdapter(required);
	}

	/**
	 * fire the debug event
	 *
	 * @param event
	 */
	public void fireEvent(DebugEvent event) {
		RunSession.info("firing event from", this, event);

		// When no DebugPlugin instance is available, the event is only logged and not delivered.
		DebugPlugin plugin = DebugPlugin.getDefault();
		if (plugin != null) {
			// Each event goes out as its own one-element set, so listeners never get events
			// batched.
			plugin.fireDebugEventSet(new DebugEvent[] { event });
		}
	}

	protected void fireEventWithDetail(int eventType, int detail) {
		fireEvent(new DebugEvent(this, eventType, detail));
	}

	protected void fireTerminate() {
		// Terminate and create carry detail 0; resume and suspend pass their detail through.
		fireEventWithDetail(DebugEvent.TERMINATE, 0);
	}

	protected void fireCreate() {
		fireEventWithDetail(DebugEvent.CREATE, 0);
	}

	protected void fireResume(int detail) {
		fireEventWithDetail(DebugEvent.RESUME, detail);
	}

	protected void fireSuspend(int detail) {
		fireEventWithDetail(DebugEvent.SUSPEND, detail);
	}

	@SuppressWarnings("resource")
	protected static void logException(Throwable e, String msg) {
		// The exception goes three ways: the run-session info log, the common error log with its
		// cause, and a stack trace on standard error.
		RunSession.info("exception," + e.toString(), " ", msg);
		CommonUtils.logError(msg, e);
		e.printStackTrace();
	}

	// throw a new GebException
	protected void throwCoreException(String message, Throwable e) {
		// Never returns normally, so callers may treat the call as the end of their path.
		throw new GebException(message, e);
	}

	// create an IStatus
	public static IStatus createErrorStatus(String message) {
		// Statuses use the fixed plugin id "com.garrezo.core.ID", not modelIdentifier.
		return new Status(IStatus.ERROR, "com.garrezo.core.ID", message);
	}

	// create an IStatus
	public static IStatus createErrorStatusWithCause(String message, Exception cause) {
		return new Status(IStatus.ERROR, "com.garrezo.core.ID", message, cause);
	}

	@Override
	public IDebugTarget getDebugTarget() {
		// The debug target is the same object as getModel, which for a target is itself.
		return getModel();
	}

}
