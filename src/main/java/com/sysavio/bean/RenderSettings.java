/*
 * Empty class with no fields or methods, held by KnowledgeInfo as its render settings.
 */
package com.sysavio.bean;

public class RenderSettings {
}
