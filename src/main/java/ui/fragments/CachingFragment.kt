package ui.fragments

import app.base.BaseFragment
import app.base.BasePresenter

/**
 * Базовый класс для фрагментов
 */
abstract class CachingFragment<T: BasePresenter> : BaseFragment<T>()
