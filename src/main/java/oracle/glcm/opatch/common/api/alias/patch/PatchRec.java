package oracle.glcm.opatch.common.api.alias.patch;

import java.util.Date;

/**
 * The record of a metadata patch applied to an Oracle home.
 */
public interface PatchRec
{
    /**
     * A builder for a {@link PatchRec}
     */
    interface Builder
    {
        Builder setId(String id);

        Builder setPatchLocation(String patchLocation);

        Builder setCreationTime(Date creationTime);

        Builder setApplicationTime(Date applicationTime);

        PatchRec build();
    }
}
