package reflect

import structure.JavaElement

/** A Java element read through runtime reflection. */
interface ReflectElement : JavaElement
