/*
 * Declares the one call MudgalGifPackageInstallReciever makes, once per registration, after
 * unregistering itself.
 */
package dorrario.gif.whatsapp;

/**
 * A screen that can reopen itself, as MudgalGifPackageInstallReciever asks when a package is
 * installed.
 */
public interface ActivityRestarter {

    void restart();
}
