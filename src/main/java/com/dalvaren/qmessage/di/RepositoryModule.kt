/*
 * Binds each repository interface to its implementation class, which Hilt builds through that
 * class's injected constructor. @Binds adds no scope of its own, so whether one instance is shared
 * depends on the annotations on each implementation class.
 */
package com.dalvaren.qmessage.di

import com.dalvaren.qmessage.repository.AuthRepository
import com.dalvaren.qmessage.repository.MessageRepository
import com.dalvaren.qmessage.repository.SystemRepository
import com.dalvaren.qmessage.repository.impl.AuthRepositoryImpl
import com.dalvaren.qmessage.repository.impl.MessageRepositoryImpl
import com.dalvaren.qmessage.repository.impl.SystemRepositoryImpl
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
abstract class RepositoryModule {

    /**
     * To change which class backs a repository, replace the parameter type in its binding.
     */
    @Binds
    abstract fun bindMessageRepositoryImpl(impl: MessageRepositoryImpl): MessageRepository

    @Binds
    abstract fun bindAuthRepositoryImpl(impl: AuthRepositoryImpl): AuthRepository

    @Binds
    abstract fun bindSystemRepositoryImpl(impl: SystemRepositoryImpl): SystemRepository

}
