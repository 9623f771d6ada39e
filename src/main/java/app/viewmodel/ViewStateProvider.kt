/*
 * Lets a component hand out its ViewStateHolder for observers to use.
 */
package app.viewmodel

interface ViewStateProvider { fun viewState(): ViewStateHolder }
