/*
 * Assembles a VerificationRepositoryFactory whose verificationRepo() returns a new
 * VerificationRepository around a new VerificationDataSource on each call. The VerificationApi
 * under them comes from RetrofitInstance through a DoubleCheck provider, so it is built once per
 * component and shared by every repository that component makes. builder() and create() both end
 * in the same parameterless build().
 */
package one.veriph.sdk.repository;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

import one.veriph.sdk.network.RetrofitInstance_ProvideApiFactory;
import one.veriph.sdk.network.VerificationApi;
import one.veriph.sdk.network.VerificationDataSource;

@DaggerGenerated
public final class DaggerVerificationRepositoryFactory {
  private DaggerVerificationRepositoryFactory() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static VerificationRepositoryFactory create() {
    return new Builder().build();
  }

  public static final class Builder {
    private Builder() {
    }

    public VerificationRepositoryFactory build() {
      return new VerificationRepositoryFactoryImpl();
    }
  }

  private static final class VerificationRepositoryFactoryImpl implements VerificationRepositoryFactory {
    private final VerificationRepositoryFactoryImpl verificationRepositoryFactoryImpl = this;

    private Provider<VerificationApi> provideApiProvider;

    private VerificationRepositoryFactoryImpl() {

      // initialize() has to run here, because provideApiProvider stays null until it is set and
      // verificationRepo() would fail.
      initialize();
    }

    private VerificationDataSource verificationDataSource() {
      return new VerificationDataSource(provideApiProvider.get());
    }

    private void initialize() {
      // DoubleCheck keeps the first API it gets, so later get() calls reuse that object.
      this.provideApiProvider = DoubleCheck.provider(RetrofitInstance_ProvideApiFactory.create());
    }

    @Override
    public VerificationRepository verificationRepo() {
      return new VerificationRepository(verificationDataSource());
    }
  }
}
