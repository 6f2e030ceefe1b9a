/*
 * Adapts the bundle object held by a PatchBundleDAO to the SystemPatchBundle API. Each top-level
 * getter re-reads pbdao.getBundleObj() on every call and builds fresh wrapper objects, so the
 * outer class keeps no state beyond the DAO reference. The inner classes copy fields from the
 * bundle types once, at construction, and convert each enum through its value() string and the
 * matching API enum's fromValue. The wrappers nest into a tree: a sub-patch holds TargetTypeImpl
 * entries, each target type holds a ProductImpl and a ReleaseImpl, and SystemImpl extends
 * TargetTypeImpl with a URM id.
 */
package oracle.glcm.opatch.common.impl;

import java.util.ArrayList;
import java.util.List;

import oracle.glcm.opatch.common.api.SystemPatchBundle;
import oracle.glcm.opatch.common.impl.bundle.Subpatch;
import oracle.glcm.opatch.common.impl.bundle.SystemTargetType;
import oracle.glcm.opatch.common.impl.dao.PatchBundleDAO;

public class SystemPatchBundleImpl implements SystemPatchBundle {
  /**
   * Source of the bundle object for every public getter; the constructor does not check it, so a
   * null DAO makes those getters throw NullPointerException.
   */
  private PatchBundleDAO pbdao = null;
  
  public SystemPatchBundleImpl(PatchBundleDAO pbdao) {
    this.pbdao = pbdao;
  }
  
  /**
   * Non-static inner class, so each instance needs an enclosing SystemPatchBundleImpl; ProductImpl
   * and ReleaseImpl, in turn, need an enclosing TargetTypeImpl.
   */
  class TargetTypeImpl implements TargetType {
    private String propertyName = null;
    private String propertyValue = null;
    private EmTargetType type = null;
    private String version = null;
    private String versionAfterPatching = null;
    private Product product = null;
    private Release release = null;
    
    /**
     * Leaves every field null; the sub-patch constructor uses it only as the enclosing instance
     * needed to create a ReleaseImpl.
     */
    public TargetTypeImpl() {}
    
    /**
     * The type stays null when the source has none, but product and release are always wrapped, so
     * getProduct and getRelease are non-null for objects built here; a missing source product or
     * release yields a wrapper whose fields are all null.
     */
    public TargetTypeImpl(oracle.glcm.opatch.common.impl.bundle.TargetType tt) {
      this.propertyName = tt.getPropertyName();
      this.propertyValue = tt.getPropertyValue();
      if(tt.getType() != null)
        this.type = EmTargetType.fromValue(tt.getType().value());
      this.version = tt.getVersion();
      this.versionAfterPatching = tt.getVersionAfterPatching();
      this.product = new ProductImpl(tt.getProduct());
      this.release = new ReleaseImpl(tt.getRelease());
    }
    
    class ProductImpl implements Product {
      private String qPartId = null;
      private String aruId = null;
      private String value = null;
      
      /**
       * A null product leaves all three fields null instead of failing.
       */
      public ProductImpl(oracle.glcm.opatch.common.impl.bundle.Product product) {
        if(product != null) {
          this.qPartId = product.getQpartId();
          this.aruId = product.getAruId();
          this.value = product.getValue(); 
        }
      }
      
      public String getQpartId() {
        return qPartId;
      }
      
      public String getAruId() {
        return aruId;
      }
      
      public String getValue() {
        return value;
      }
      
      public String toString() {
          return "QpartId:"+this.getQpartId()+" AruId:"+this.getAruId()+" Value:"+this.getValue();
      }
    }
    
    class ReleaseImpl implements Release {
      private String urmId = null;
      private String aruId = null;
      private String value = null;
      
      /**
       * A null release leaves all three fields null; the sub-patch's release-after-patching relies
       * on this when the source omits it.
       */
      public ReleaseImpl(oracle.glcm.opatch.common.impl.bundle.Release release) {
        if(release != null) {
          this.urmId = release.getUrmId();
          this.aruId = release.getAruId();
          this.value = release.getValue(); 
        }
      }
      
      public String getUrmId() {
        return this.urmId;
      }
      
      public String getAruId() {
        return this.aruId;
      }
      
      public String getValue() {
        return this.value;
      }
      
      public String toString() {
          return "UrmId:"+this.getUrmId()+" AruId:"+this.getAruId()+" Value:"+this.getValue();
      }
    }
    
    
    public EmTargetType getType() {
      return this.type;
    }
    public String getVersion() {
      return this.version;
    }
    public String getVersionAfterPatching() {
      return this.versionAfterPatching;
    }
    public String getPropertyName() {
      return this.propertyName;
    }
    public String getPropertyValue() {
      return this.propertyValue;
    }
    public Product getProduct() {
      return this.product;
    }
    public Release getRelease() {
      return this.release;
    }
    /**
     * Calls toString on product and release directly, which the copying constructor guarantees are
     * set; a missing type prints as null.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(" PropertyName: "+this.getPropertyName());
        sb.append(" Property Value: "+this.getPropertyValue());
        sb.append(" Type: "+(this.getType()==null? null : this.getType().value()));
        sb.append(" Version : "+this.getVersion());
        sb.append(" Version After Patching: "+this.getVersionAfterPatching());
        sb.append(" Product: " +this.getProduct().toString());
        sb.append(" Release: " +this.getRelease().toString());
        return sb.toString();
    }
  }
  
  class SystemImpl extends TargetTypeImpl implements System {
    private String urmId = null;
    
    /**
     * The system target type is passed to the TargetType constructor, so the shared fields are
     * copied there first and only the URM id is added here.
     */
    public SystemImpl(SystemTargetType systemTargetType) {
      super(systemTargetType);
      this.urmId = systemTargetType.getUrmId();
    }
    
    public String getUrmId() {
      return this.urmId;
    }
  }
  
  class SubPatchImpl implements SubPatch {
    private String patchUpi = null;
    private String patchId = null;
    private String platform = null;
    private String location = null;
    private PatchingTool patchingTool = null;
    private String toolVersion = null;
    private PatchType patchType = null;
    private String versionAfterPatching = null;
    private PayloadFormat payloadFormat = null;
    private Boolean areRpmFilesPackaged = null;
    private String destinationRepoLocation = null;
    private String rebootRequired = null;
    private Release releaseAfterPatching = null;
    /**
     * Starts empty and is filled only by the constructor; getTargetTypes returns this same list,
     * so changes a caller makes to it show through later calls.
     */
    private List<TargetType> targetTypeList = new ArrayList<TargetType>();
    
    
    /**
     * The patching tool and payload format are null-checked, but the patch type and the
     * target-type container are dereferenced directly, so a sub-patch lacking either throws
     * NullPointerException here.
     */
    public SubPatchImpl(Subpatch subpatch) {
      this.patchUpi = subpatch.getUniquePatchId();
      this.patchId = subpatch.getPatchId();
      this.platform = subpatch.getPlatform();
      this.location = subpatch.getLocation();
      if(subpatch.getPatchingTool() != null)
        this.patchingTool = PatchingTool.fromValue(subpatch.getPatchingTool().value());
      this.toolVersion = subpatch.getToolVersion();
      this.patchType = PatchType.fromValue(subpatch.getPatchType().value());
      this.versionAfterPatching = subpatch.getVersionAfterPatching();
      if(subpatch.getPayloadFormat() != null)
        this.payloadFormat = PayloadFormat.fromValue(subpatch.getPayloadFormat().value());
      this.areRpmFilesPackaged = subpatch.isAreRpmFilesPackaged();
      this.destinationRepoLocation = subpatch.getDestinationRepoLocation();
      this.rebootRequired = subpatch.getRebootRequired();
      // ReleaseImpl is an inner class of TargetTypeImpl, so a throwaway TargetTypeImpl serves as
      // its enclosing instance.
      this.releaseAfterPatching = new TargetTypeImpl().new ReleaseImpl(subpatch.getReleaseAfterPatching());
      List<oracle.glcm.opatch.common.impl.bundle.TargetType> ttList = subpatch.getTargetTypes().getTargetType();
      // Wraps each source target type in source order; for example, a sub-patch listing two target
      // types gives a list of two TargetTypeImpl objects in that order.
      for(oracle.glcm.opatch.common.impl.bundle.TargetType tt : ttList) {
        this.targetTypeList.add(new TargetTypeImpl(tt));
      }
    }
    
    public String getPatchUpi() {
      return this.patchUpi;
    }
    public String getPatchId() {
      return this.patchId;
    }
    public String getPlatform() {
      return this.platform;
    }
    public String getLocation() {
      return this.location;
    }
    public PatchingTool getPatchingTool() {
      return this.patchingTool;
    }
    public String getToolVersion() {
      return this.toolVersion;
    }
    public PatchType getPatchType() {
      return this.patchType;
    }
    public String getVersionAfterPatching() {
      return this.versionAfterPatching;
    }
    public PayloadFormat getPayloadFormat() {
      return this.payloadFormat;
    }
    public Boolean areRpmFilesPackaged() {
      return this.areRpmFilesPackaged;
    }
    public String getDestinationRepoLocation() {
      return this.destinationRepoLocation;
    }
    public String getRebootRequired() {
      return this.rebootRequired;
    }
    public Release getReleaseAfterPatching() {
      return this.releaseAfterPatching;
    }
    public List<TargetType> getTargetTypes() {
      return this.targetTypeList;
    }
  }
  
  class AutomationImpl implements Automation {
    private String hash = null;
    private String oplanVersion = null;

    /**
     * A null automation leaves hash and OPlan version null, so getAutomation always returns an
     * object even when the bundle has no automation section.
     */
    public AutomationImpl(oracle.glcm.opatch.common.impl.bundle.Automation automation) {
      if(automation != null) {
        this.hash = automation.getHash();
        this.oplanVersion = automation.getOplanVersion();
      }
    }

    public String getHash() {
      return this.hash;
    }
    public String getOplanVersion() {
      return this.oplanVersion;
    }
    public String toString() {
        return "Hash:"+this.getHash()+" OplanVersion:"+this.getOplanVersion();
    }
  }
  
  class FvalueImpl implements Fvalue {
    private String minOpatchVersion = null;
    private String value = null;
    private String function = null;
    
    /**
     * Unlike the other wrappers, there is no null check, so getFvalue throws NullPointerException
     * when the bundle has no fvalue.
     */
    public FvalueImpl(oracle.glcm.opatch.common.impl.bundle.Fvalue fvalue) {
      this.minOpatchVersion = fvalue.getMinOpatchVersion();
      this.value = fvalue.getValue();
      this.function = fvalue.getFunction();
    }
    
    public String getMinOpatchVersion() {
      return this.minOpatchVersion;
    }
    public String getValue() {
      return this.value;
    }
    public String getFunction() {
      return this.function;
    }
    public String toString() {
        return "MinOpatchVersion:"+this.getMinOpatchVersion()+" Value:"+this.getValue()+" Function:"+this.getFunction();
    }
  }

  /**
   * Reads the current bundle object on each call rather than a copy taken at construction.
   */
  public String getTypeVersion() {
    return this.pbdao.getBundleObj().getTypeVersion();
  }

  /**
   * Maps the bundle's enum to PatchType by its value string, returning null when the bundle type
   * is absent.
   */
  public PatchType getBundleType() {
    return this.pbdao.getBundleObj().getBundleType() != null ? PatchType.fromValue(this.pbdao.getBundleObj().getBundleType().value()) : null;
  }

  public String getPatchAbstract() {
    return this.pbdao.getBundleObj().getPatchAbstract();
  }

  public String getPatchId() {
    return this.pbdao.getBundleObj().getPatchId();
  }

  public String getPatchUpi() {
    return this.pbdao.getBundleObj().getUniquePatchId();
  }
  
  public String getIsDeployOrderRequired() {
    return this.pbdao.getBundleObj().getIsDeployOrderRequired();
  }

  /**
   * Builds a new SystemImpl each call; the bundle's system must be present, since the constructor
   * dereferences it.
   */
  public System getSystem() {
    return new SystemImpl(this.pbdao.getBundleObj().getSystem());
  }

  /**
   * Returns an empty list when the bundle has no sub-patches container; otherwise each call builds
   * new SubPatchImpl objects in source order, so lists from separate calls hold distinct objects.
   */
  public List<SubPatch> getSubPatches() {
    List<SubPatch> result = new ArrayList<SubPatch>();
    if(this.pbdao.getBundleObj().getSubpatches() == null)
      return result;
    List<Subpatch> spList = this.pbdao.getBundleObj().getSubpatches().getSubpatch();
    for(Subpatch sp: spList)
      result.add(new SubPatchImpl(sp));
    return result;
  }

  /**
   * Always returns a new wrapper, even when the bundle has no automation section.
   */
  public Automation getAutomation() {
    return new AutomationImpl(this.pbdao.getBundleObj().getAutomation());
  }

  public Fvalue getFvalue() {
    return new FvalueImpl(this.pbdao.getBundleObj().getFvalue());
  }

}
