package com.elnetra.base.whatsapp.di

import android.content.Context
import androidx.room.Room
import app.data.AppDatabase
import app.data.WhatsappMediaDao
import app.data.WhatsappMessageDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * The database behind the WhatsApp capture and its DAOs.
 */
@Module
@InstallIn(SingletonComponent::class)
object WhatsAppModule {
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, "whatsapp_recovery.db").build()

    @Provides
    fun provideMessageDao(database: AppDatabase): WhatsappMessageDao = database.whatsappMessageDao()

    @Provides
    fun provideMediaDao(database: AppDatabase): WhatsappMediaDao = database.whatsappMediaDao()
}
