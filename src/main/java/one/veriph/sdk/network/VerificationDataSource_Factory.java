/*
 * Builds a VerificationDataSource for Dagger by taking a VerificationApi from the injected
 * provider and passing it to the constructor. create() wraps a provider in a new factory, get()
 * resolves that provider on each call, and newInstance() builds from an API the caller already
 * holds.
 */
package one.veriph.sdk.network;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class VerificationDataSource_Factory implements Factory<VerificationDataSource> {
  private final Provider<VerificationApi> verificationApiProvider;

  public VerificationDataSource_Factory(Provider<VerificationApi> verificationApiProvider) {
    this.verificationApiProvider = verificationApiProvider;
  }

  @Override
  public VerificationDataSource get() {
    // Each get() returns a new data source; whether they share one API depends on the provider
    // given.
    return newInstance(verificationApiProvider.get());
  }

  public static VerificationDataSource_Factory create(
      Provider<VerificationApi> verificationApiProvider) {
    return new VerificationDataSource_Factory(verificationApiProvider);
  }

  public static VerificationDataSource newInstance(VerificationApi verificationApi) {
    return new VerificationDataSource(verificationApi);
  }
}
