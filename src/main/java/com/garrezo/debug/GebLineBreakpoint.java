package com.garrezo.debug;

import java.net.URI;
import java.text.MessageFormat;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.LineBreakpoint;

import com.garrezo.iec61131.scopes.SymbolTableRegistry;

public class GebLineBreakpoint extends LineBreakpoint {

	public final static String GEB_BREAKPOINT_MARKER_ID = "com.garrezo.ide.debug.gebBreakpointMarker"; //$NON-NLS-1$

	public static final String LOCAL_ID = "com.garrezo.GebLineBreakpoint.localId";
	
	/**
	 * Negative means the line comes from the marker; zero or more overrides it.
	 */
	private int pseudoLineNumber = -1;
	
	/**
	 * Filled on the first getLocation call and reused afterwards.
	 */
	private SourceLoc location = null;
	
	/** Create a breakpoint */
	public static GebLineBreakpoint createAndSave(IResource file, int lineNumber) throws CoreException {
		return createAndSave(file, lineNumber, 0);
	}

	/** Setting a pseudoId as 0 will set it to be a "normal" line number */
	public static GebLineBreakpoint createAndSave(IResource file, int lineNumber, int pseudoId) throws CoreException {
		GebLineBreakpoint breakpoint = new GebLineBreakpoint();
		final IMarker marker = file.createMarker(GEB_BREAKPOINT_MARKER_ID);
		breakpoint.setMarker(marker);

		marker.setAttribute(IBreakpoint.ENABLED, Boolean.TRUE);
		marker.setAttribute(IBreakpoint.ID, breakpoint.getModelIdentifier());
		if (pseudoId > 0){
			marker.setAttribute(LOCAL_ID, pseudoId);
			lineNumber = 0;
		}
		marker.setAttribute(IMarker.LINE_NUMBER, lineNumber);
		marker.setAttribute(IMarker.MESSAGE, MessageFormat.format("Geb Breakpoint: {0} [line: {1}]", file.getName(), lineNumber)); //$NON-NLS-1$
		return breakpoint;
	}

	@Override
	public String getModelIdentifier() {
		return "com.garrezo.ide.debug.debugModel"; //$NON-NLS-1$
	}

	public String getProjectName(){
		return getMarker().getResource().getProject().getName();
	}

	public URI getFileUri(){
		return getMarker().getResource().getLocationURI();
	}

	public String getFileName(){
		try {
			// Falls back to an empty name when the marker or its resource cannot be read, so
			// toString still works.
			return getMarker().getResource().getName();
		} catch (Exception e){
			return "";
		}
	}

	/**
	 * Return true if this breakpoint is on the same resource URI, inside the
	 * same project and on the same line.
	 */
	public boolean matches(String projectName, URI fileUri, Integer lineNumber){
		// Any null argument means no match instead of an exception.
		if (projectName == null
				|| fileUri == null
				|| lineNumber == null) {
			return false;
		}

		if (projectName.equals(getProjectName())
				&& fileUri.equals(getFileUri())
				&& lineNumber.intValue() == getLineNumber()){
			return true;
		}

		return false;
	}

	public int getLocalId(){
		IMarker marker = getMarker();
		if (marker != null){
			// Returns -1 when there is no marker or the marker has no LOCAL_ID attribute.
			return marker.getAttribute(LOCAL_ID, -1);
		}
		return -1;
	}

	@Override
	public int getLineNumber(){
		try {
			return (pseudoLineNumber >= 0)?pseudoLineNumber:super.getLineNumber();
		} catch (CoreException e){
			return 0;
		}
	}

	/**
	 * Leaves the marker untouched; a negative value restores the marker line, and a location
	 * already cached keeps the old line.
	 */
	public void setLineNumber(int lineNumber){
		this.pseudoLineNumber = lineNumber;
	}

	@Override
	public String toString(){
		return MessageFormat.format("{0}:{1}", getFileName(), getLineNumber()); //$NON-NLS-1$
	}

	public SourceLoc getLocation(SymbolTableRegistry registry){
		// Once cached, later calls return the same location and ignore the registry passed in.
		if (this.location != null){
			return this.location;
		}

		this.location = SourceLoc.create(
				registry,
				getLineNumber(),
				getFileUri(),
				getProjectName(),
				null);

		return this.location;
	}

	@Override
	public boolean isEnabled() {
		try {
			return super.isEnabled();
		} catch (CoreException e) {
			// If it throws, it is not enabled.
			return false;
		}
	}
	
	
}
