/*
 * An immutable maintenance alias built from its Builder: descriptive strings, an optional patch
 * level and one mixed collection of artifact references. On every call, the getters for
 * components, feature sets and distributions filter that collection by ArtifactReferenceImpl type.
 * Identity rests on the alias key alone, so aliases with the same key collapse into one in
 * hash-based collections, whatever their other fields hold.
 */
package oracle.glcm.opatch.common.impl.alias;

import java.util.ArrayList;
import java.util.Collection;

import oracle.glcm.opatch.common.api.alias.ArtifactReference;
import oracle.glcm.opatch.common.api.alias.MaintenanceAlias;

/**
 * The implementation of the {@link MaintenanceAlias} interface. Two aliases are
 * equal when their keys are.
 */
public class MaintenanceAliasImpl implements MaintenanceAlias
{
  private final String _productFamily;
  private final String _maintenanceAliasKey;
  private final String _product;
  private final String _bundleType;
  private final String _version;
  private final String _timestamp;
  private final String _patchType;
  /**
   * Null unless the builder's setPatchLevel was called.
   */
  private final String _patchLevel;
  /**
   * The builder's own collection, not a copy; later changes to it show up in the getters.
   */
  private final Collection<ArtifactReference> _mapping;

  private MaintenanceAliasImpl(Builder builder)
  {
    _productFamily = builder._productFamily;
    _maintenanceAliasKey = builder._maintenanceAliasKey;
    _product = builder._product;
    _bundleType = builder._bundleType;
    _version = builder._version;
    _timestamp = builder._timestamp;
    _patchType = builder._patchType;
    _patchLevel = builder._patchLevel;
    _mapping = builder._mapping;
  }

  @Override
  public String getProductFamily()
  {
    return _productFamily;
  }

  @Override
  public String getMaintenanceAliasKey()
  {
    return _maintenanceAliasKey;
  }

  @Override
  public String getProduct()
  {
    return _product;
  }

  @Override
  public String getBundleType()
  {
    return _bundleType;
  }

  @Override
  public String getVersion()
  {
    return _version;
  }

  @Override
  public String getTimestamp()
  {
    return _timestamp;
  }

  @Override
  public String getPatchType()
  {
    return _patchType;
  }

  @Override
  public String getPatchLevel()
  {
    return _patchLevel;
  }

  @Override
  public Collection<ArtifactReference> getComponents()
  {
    return getArtifacts(ArtifactReferenceImpl.ArtifactType.component);
  }

  @Override
  public Collection<ArtifactReference> getFeatureSets()
  {
    return getArtifacts(ArtifactReferenceImpl.ArtifactType.featureSet);
  }

  @Override
  public Collection<ArtifactReference> getDistributions()
  {
    return getArtifacts(ArtifactReferenceImpl.ArtifactType.distribution);
  }

  /**
   * Builds a new list on each call, in mapping order. Every element must be an
   * ArtifactReferenceImpl, or the cast throws ClassCastException. Example: a mapping of [component
   * a, distribution d, component b] gives [a, b] for components.
   */
  private Collection<ArtifactReference> getArtifacts(ArtifactReferenceImpl.ArtifactType type)
  {
    Collection<ArtifactReference> result = new ArrayList<ArtifactReference>();
    for (ArtifactReference ref : _mapping) {
      if (((ArtifactReferenceImpl) ref).getArtifactType() == type) {
        result.add(ref);
      }
    }
    return result;
  }

  @Override
  public int hashCode()
  {
    // Consistent with equals, which also looks only at the key.
    return _maintenanceAliasKey.hashCode();
  }

  @Override
  public boolean equals(Object obj)
  {
    // Accepts any MaintenanceAlias implementation and compares keys only, so two aliases with key
    // K but different versions are equal.
    return obj instanceof MaintenanceAlias
        && _maintenanceAliasKey.equals(((MaintenanceAlias) obj).getMaintenanceAliasKey());
  }

  @Override
  public String toString()
  {
    return _maintenanceAliasKey;
  }

  /**
   * A builder class implementation for the {@link MaintenanceAlias} interface
   */
  static class Builder implements MaintenanceAlias.Builder
  {
    private final String _productFamily;
    private final String _maintenanceAliasKey;
    private final String _product;
    private final String _bundleType;
    private final String _version;
    private final String _timestamp;
    private final String _patchType;
    /**
     * The only non-final field: it is optional and can be set after construction.
     */
    private String _patchLevel;
    private final Collection<ArtifactReference> _mapping;

    Builder(String productFamily, String maintenanceAliasKey, String product, String bundleType, String version,
            String timestamp, String patchType, Collection<ArtifactReference> mapping)
    {
      _productFamily = productFamily;
      _maintenanceAliasKey = maintenanceAliasKey;
      _product = product;
      _bundleType = bundleType;
      _version = version;
      _timestamp = timestamp;
      _patchType = patchType;
      // Stored by reference and passed unchanged to each alias built.
      _mapping = mapping;
    }

    @Override
    public MaintenanceAlias.Builder setPatchLevel(String patchLevel)
    {
      _patchLevel = patchLevel;
      return this;
    }

    @Override
    public MaintenanceAlias build()
    {
      // Each call makes a new alias from the builder's current values; aliases built from one
      // builder share its mapping collection.
      return new MaintenanceAliasImpl(this);
    }
  }
}
