/*
 * Dagger factory that makes a VerificationRepository from a VerificationDataSource taken from the
 * injected provider. create() wraps the provider, and get() resolves it and calls newInstance() on
 * each request, so every get() returns a new repository. DaggerVerificationRepositoryFactory calls
 * the repository constructor itself rather than using this factory.
 */
package one.veriph.sdk.repository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import one.veriph.sdk.network.VerificationDataSource;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class VerificationRepository_Factory implements Factory<VerificationRepository> {
  private final Provider<VerificationDataSource> verificationDataSourceProvider;

  public VerificationRepository_Factory(Provider<VerificationDataSource> verificationDataSourceProvider) {
    this.verificationDataSourceProvider = verificationDataSourceProvider;
  }

  @Override
  public VerificationRepository get() {
    // The data source is fetched on each call, so repositories share one only if the provider
    // caches it.
    return newInstance(verificationDataSourceProvider.get());
  }

  public static VerificationRepository_Factory create(
      Provider<VerificationDataSource> verificationDataSourceProvider) {
    return new VerificationRepository_Factory(verificationDataSourceProvider);
  }

  public static VerificationRepository newInstance(VerificationDataSource verificationDataSource) {
    return new VerificationRepository(verificationDataSource);
  }
}
