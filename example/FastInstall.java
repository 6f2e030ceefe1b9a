import oracle.glcm.opatch.common.api.Patch;
import oracle.glcm.opatch.common.impl.PatchFactoryImpl;
import oracle.glcm.opatch.common.impl.PatchFastInstallImpl;

/**
 * Example: fast-installs the metadata patch in a patch directory into an Oracle home.
 * Usage: FastInstall <patch dir> <oracle home>
 */
public class FastInstall {
    public static void main(String[] args) throws Exception {
	Patch patch = new PatchFactoryImpl().createPatch(args[0]);
	PatchFastInstallImpl.getInstance().apply(args[1], patch);
	System.out.println("Applied patch " + patch.getPatchId() + " to " + args[1]);
    }
}
