/*
 * Entry point for making this package's objects. createPatch loads a patch from its directory,
 * createDomainConfigInventory opens a domain's inventory, and createComponentCheckResult wraps a
 * patch component with a result that stays unset until setResult is called. The loading and
 * opening work happens in the implementation constructors, so their exceptions pass straight
 * through these methods.
 */
package oracle.glcm.opatch.common.impl;

import java.io.FileNotFoundException;

import oracle.glcm.opatch.common.api.ComponentCheckResult;
import oracle.glcm.opatch.common.api.DomainConfigInventory;
import oracle.glcm.opatch.common.api.DomainInventoryLoadingException;
import oracle.glcm.opatch.common.api.DomainInventoryUpdatingException;
import oracle.glcm.opatch.common.api.Patch;
import oracle.glcm.opatch.common.api.PatchInventory;
import oracle.glcm.opatch.common.api.PatchMetadataLoadingException;
import oracle.glcm.opatch.common.api.Result;
import oracle.glcm.opatch.common.api.alias.MaintenanceAliasException;

/**
 * Creates the objects of this implementation.
 */
public class PatchFactoryImpl {

    public PatchFactoryImpl() {
    }

    public Patch createPatch(String patchDir) throws PatchMetadataLoadingException, MaintenanceAliasException {
	// Any metadata or alias failure while building the patch from patchDir reaches the caller
	// unchanged.
	return new PatchImpl(patchDir);
    }

    public DomainConfigInventory createDomainConfigInventory(String domainDir) throws FileNotFoundException,
		    DomainInventoryLoadingException, DomainInventoryUpdatingException {
	return new DomainConfigInventoryImpl(domainDir);
    }

    public ComponentCheckResult createComponentCheckResult(PatchInventory.Component component) {
	return new ComponentCheckResultImpl(component);
    }

    /**
     * A non-static inner class, so each instance keeps a reference to the factory that made it.
     * Code outside the factory needs a factory instance to create one.
     */
    public class ComponentCheckResultImpl implements ComponentCheckResult {

	private final PatchInventory.Component component;
	/**
	 * Null until setResult is called; Result has only PROCESS_COMPONENT, so null is the only other
	 * state.
	 */
	private Result result = null;

	public ComponentCheckResultImpl(PatchInventory.Component component) {
	    this.component = component;
	}

	/**
	 * Not part of ComponentCheckResult, so a caller needs this concrete type to get the wrapped
	 * component back.
	 */
	public PatchInventory.Component getComponent() {
	    return this.component;
	}

	@Override
	public void setResult(Result result) {
	    this.result = result;
	}

	@Override
	public Result getResult() {
	    return this.result;
	}
    }
}
