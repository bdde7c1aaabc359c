/*
 * Holds a star-projected list, so elements read back only as Any?.
 */
package translators

class TranslatorList(val translators: List<*>)
