/*
 * Hands Dagger the VerificationApi built by RetrofitInstance.INSTANCE.provideApi(), through one
 * shared factory object. get() and the static provideApi() both call it anew each time, and a null
 * result fails in checkNotNullFromProvides. Caching to one API is left to a wrapper such as
 * DoubleCheck.
 */
package one.veriph.sdk.network;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class RetrofitInstance_ProvideApiFactory implements Factory<VerificationApi> {
  @Override
  public VerificationApi get() {
    return provideApi();
  }

  public static RetrofitInstance_ProvideApiFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static VerificationApi provideApi() {
    return Preconditions.checkNotNullFromProvides(RetrofitInstance.INSTANCE.provideApi());
  }

  /**
   * The holder class loads on the first create() call, so that call builds the single factory.
   */
  private static final class InstanceHolder {
    private static final RetrofitInstance_ProvideApiFactory INSTANCE = new RetrofitInstance_ProvideApiFactory();
  }
}
