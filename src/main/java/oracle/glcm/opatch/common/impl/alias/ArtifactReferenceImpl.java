/*
 * An immutable value holding an artifact's type, name and version. It is made through the nested
 * Builder, which creates the object as soon as the builder is constructed. Equality and the hash
 * both use all three fields.
 */
package oracle.glcm.opatch.common.impl.alias;

import oracle.glcm.opatch.common.api.alias.ArtifactReference;

/**
 * The implementation of the {@link ArtifactReference} interface: an artifact of a
 * type, with its name and version.
 */
public class ArtifactReferenceImpl implements ArtifactReference
{
  public enum ArtifactType
  {
    /**
     * These constant names appear in the toString and hashCode strings.
     */
    component, featureSet, distribution
  }

  private final ArtifactType _type;
  private final String _name;
  private final String _version;

  ArtifactReferenceImpl(ArtifactType type, String name, String version)
  {
    _type = type;
    _name = name;
    _version = version;
  }

  public ArtifactType getArtifactType()
  {
    return _type;
  }

  @Override
  public String getName()
  {
    return _name;
  }

  @Override
  public String getVersion()
  {
    return _version;
  }

  @Override
  public int hashCode()
  {
    // Hashes a joined string: component "core" 1.0 gives the hash of "component:core:1.0". Equal
    // objects build the same string, so this stays consistent with equals.
    return (_type + ":" + _name + ":" + _version).hashCode();
  }

  @Override
  public boolean equals(Object obj)
  {
    // Only this class can compare equal; another ArtifactReference implementation with the same
    // values does not.
    if (!(obj instanceof ArtifactReferenceImpl)) {
      return false;
    }
    ArtifactReferenceImpl ref = (ArtifactReferenceImpl) obj;
    return _type == ref._type && _name.equals(ref._name) && _version.equals(ref._version);
  }

  @Override
  public String toString()
  {
    return _type + " " + _name + " " + _version;
  }

  /**
   * A builder class implementation for the {@link ArtifactReference} interface
   */
  static class Builder implements ArtifactReference.Builder
  {
    private final ArtifactReferenceImpl _reference;

    Builder(ArtifactType type, String name, String version)
    {
      // Built eagerly, so every build() call returns the same instance.
      _reference = new ArtifactReferenceImpl(type, name, version);
    }

    @Override
    public ArtifactReference build()
    {
      return _reference;
    }
  }
}
