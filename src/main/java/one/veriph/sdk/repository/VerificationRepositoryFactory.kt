/*
 * Dagger component that builds a singleton-scoped VerificationRepository from the listed network
 * modules.
 */
package one.veriph.sdk.repository

import dagger.Component
import javax.inject.Singleton
import one.veriph.sdk.network.RetrofitInstance
import one.veriph.sdk.network.VerificationDataSource

@Singleton
@Component(modules = [VerificationDataSource::class, RetrofitInstance::class])
interface VerificationRepositoryFactory {
    fun verificationRepo(): VerificationRepository
}
