package ui.fragments

import app.base.BaseFragment
import common.ListItem

/**
 * Базовый класс для фрагментов
 */
abstract class CachingFragment<T: ListItem> : BaseFragment<T>()
