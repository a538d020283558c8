package app.data

import app.whatsapp.entity.WhatsAppMessageEntity
import app.whatsapp.entity.WhatsappMediaEntity

/** The DAOs' row types are the entity classes of app.whatsapp.entity. */
typealias WhatsappMessage = WhatsAppMessageEntity

typealias WhatsappMedia = WhatsappMediaEntity
