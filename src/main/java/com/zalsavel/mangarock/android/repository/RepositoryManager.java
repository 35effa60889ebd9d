/*
 * Process-wide registry that lazily creates and caches one instance of each repository or service,
 * each built with the injected Context. getInstance and every getter use double-checked locking on
 * the single lock object over volatile fields, so concurrent first calls build only one object
 * each. resetInstance drops the singleton, so the next getInstance builds and injects a fresh
 * manager whose repositories are created anew.
 */
package com.zalsavel.mangarock.android.repository;

import com.zalsavel.mangarock.android.app.App;
import android.content.Context;

import javax.inject.Inject;

import zalsavel.AnnouncementManager;
import zalsavel.AnnouncementService;
import zalsavel.ChapterRepositoryImpl;
import zalsavel.ConfigRepository;
import zalsavel.ConfigRepositoryImpl;
import zalsavel.AccountDataSource;
import zalsavel.AsyncMangaDao;
import zalsavel.MangaRepositoryImpl;
import zalsavel.CrossSearchRepository;
import zalsavel.FeaturedRepository;
import zalsavel.CrossSearchProvider;
import zalsavel.MangaListRepository;
import zalsavel.MangaSourceRepository;
import zalsavel.RecentMangaStore;
import zalsavel.RecentMangaRepository;
import zalsavel.MangaSourceService;

public class RepositoryManager {
    /**
     * volatile makes the fully constructed manager visible to threads that read it outside the
     * lock.
     */
    private static volatile RepositoryManager instance;
    /**
     * One monitor guards both the singleton and every lazy field, so building one repository
     * blocks the first-time creation of the others.
     */
    private static final Object lock = new Object();
    /**
     * Public so the injector can write it; it is the only constructor argument passed to each
     * repository below.
     */
    @Inject
    public Context mContext;
    /**
     * Each lazy field is volatile for the same double-checked reads as instance; null means not
     * yet built.
     */
    volatile MangaSourceService mangaSourceService;
    volatile AsyncMangaDao mangaDao;
    volatile AccountDataSource accountDataSource;
    volatile RecentMangaStore recentMangaStore;

    volatile AccountRepository accountRepository;

    /**
     * Field names differ from their types: mangaDao2 holds the FeaturedRepository and cursorQuery
     * the CrossSearchRepository.
     */
    volatile FeaturedRepository mangaDao2;
    volatile CrossSearchRepository cursorQuery;
    volatile AnnouncementService announcementService;

    volatile ConfigRepository configRepository;

    public static RepositoryManager getInstance() {
        // The unsynchronized check keeps later calls lock-free; the second check, inside the lock,
        // stops a thread that waited from building a second manager.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new RepositoryManager();
                }
            }
        }
        return instance;
    }

    private RepositoryManager() {
        // mContext is filled here. App's component must therefore exist before the
        // first getInstance, and every getter relies on it.
        App.getInstance().component.inject(this);
    }

    public final MangaSourceService getSourceRepository() {
        if (mangaSourceService == null) {
            synchronized (lock) {
                if (mangaSourceService == null) {
                    mangaSourceService = new MangaSourceRepository(mContext);
                }
            }
        }
        return mangaSourceService;
    }

    /**
     * Getter names do not always match the built type: this returns MangaRepositoryImpl as
     * AsyncMangaDao, and getChapterRepository returns ChapterRepositoryImpl as AccountDataSource.
     */
    public final AsyncMangaDao getMangaRepository() {
        if (mangaDao == null) {
            synchronized (lock) {
                if (mangaDao == null) {
                    mangaDao = new MangaRepositoryImpl(mContext);
                }
            }
        }
        return mangaDao;
    }

    public final AccountDataSource getChapterRepository() {
        if (accountDataSource == null) {
            synchronized (lock) {
                if (accountDataSource == null) {
                    accountDataSource = new ChapterRepositoryImpl(mContext);
                }
            }
        }
        return accountDataSource;
    }

    public final RecentMangaStore getRecentRepository() {
        if (recentMangaStore == null) {
            synchronized (lock) {
                if (recentMangaStore == null) {
                    recentMangaStore = new RecentMangaRepository(mContext);
                }
            }
        }
        return recentMangaStore;
    }


    /**
     * The account API is served by an AccountRepositoryImpl built with the injected Context.
     */
    public final AccountRepository getAccountRepository() {
        if (accountRepository == null) {
            synchronized (lock) {
                if (accountRepository == null) {
                    accountRepository = new AccountRepositoryImpl(mContext);
                }
            }
        }
        return accountRepository;
    }

    public final FeaturedRepository getFeaturedRepository() {
        if (mangaDao2 == null) {
            synchronized (lock) {
                if (mangaDao2 == null) {
                    mangaDao2 = new MangaListRepository(mContext);
                }
            }
        }
        return mangaDao2;
    }

    public final CrossSearchRepository getCursorQuery() {
        if (cursorQuery == null) {
            synchronized (lock) {
                if (cursorQuery == null) {
                    cursorQuery = new CrossSearchProvider(mContext);
                }
            }
        }
        return cursorQuery;
    }

    public final AnnouncementService getAnnouncementService() {
        if (announcementService == null) {
            synchronized (lock) {
                if (announcementService == null) {
                    announcementService = new AnnouncementManager(mContext);
                }
            }
        }
        return announcementService;
    }

    public final ConfigRepository getConfigRepository() {
        if (configRepository == null) {
            synchronized (lock) {
                if (configRepository == null) {
                    configRepository = new ConfigRepositoryImpl(mContext);
                }
            }
        }
        return configRepository;
    }

    /**
     * Clears only the static reference; repositories already handed out keep working, and the next
     * getInstance creates and injects a new manager whose fields all start null.
     */
    public static void resetInstance() {
        instance = null;
    }
}
